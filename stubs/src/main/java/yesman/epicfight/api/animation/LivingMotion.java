/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation;

public interface LivingMotion {
    int universalOrdinal();
}

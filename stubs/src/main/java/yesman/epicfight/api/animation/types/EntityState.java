/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation.types;

public record EntityState(boolean inaction, boolean knockDown) {
    public static final EntityState DEFAULT_STATE = new EntityState(false, false);
}

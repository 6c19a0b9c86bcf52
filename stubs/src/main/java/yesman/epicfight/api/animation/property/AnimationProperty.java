/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation.property;

public class AnimationProperty {
    public static class ActionAnimationProperty {
    }

    public static class StaticAnimationProperty {
    }
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation.property;

public class AnimationEvent {
    public static enum Side {
    }

    public static class SimpleEvent {
    }
}

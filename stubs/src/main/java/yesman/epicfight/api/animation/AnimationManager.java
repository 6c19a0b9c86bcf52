/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation;

public class AnimationManager {
    public static interface AnimationAccessor {
    }

    public static class AnimationBuilder {
    }

    public static class AnimationRegistryEvent {
    }
}

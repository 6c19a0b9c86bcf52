/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.property.AnimationEvent.SimpleEvent;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationProperty<T> {
    private final String name;

    protected AnimationProperty(String name) {
        this.name = name;
    }

    public String toString() {
        return this.name;
    }

    @FunctionalInterface
    public interface PoseModifier {
        void modify(DynamicAnimation self, Pose pose, LivingEntityPatch<?> entitypatch, float elapsedTime, float partialTicks);
    }

    @FunctionalInterface
    public interface PlaySpeedModifier {
        float modify(DynamicAnimation animation, LivingEntityPatch<?> entitypatch, float speed, float prevElapsedTime, float elapsedTime);
    }

    public static class StaticAnimationProperty<T> extends AnimationProperty<T> {
        public static final StaticAnimationProperty<PoseModifier> POSE_MODIFIER = new StaticAnimationProperty<>("pose_modifier");
        public static final StaticAnimationProperty<PlaySpeedModifier> PLAY_SPEED_MODIFIER = new StaticAnimationProperty<>("play_speed_modifier");
        public static final StaticAnimationProperty<SimpleEvent<?>[]> ON_END_EVENTS = new StaticAnimationProperty<>("on_end_events");

        private StaticAnimationProperty(String name) {
            super(name);
        }
    }

    public static class ActionAnimationProperty<T> extends AnimationProperty<T> {
        public static final ActionAnimationProperty<Boolean> STOP_MOVEMENT = new ActionAnimationProperty<>("stop_movement");
        public static final ActionAnimationProperty<Boolean> REMOVE_DELTA_MOVEMENT = new ActionAnimationProperty<>("remove_delta_movement");
        public static final ActionAnimationProperty<Boolean> RESET_PLAYER_COMBO_COUNTER = new ActionAnimationProperty<>("reset_player_combo_counter");

        private ActionAnimationProperty(String name) {
            super(name);
        }
    }
}

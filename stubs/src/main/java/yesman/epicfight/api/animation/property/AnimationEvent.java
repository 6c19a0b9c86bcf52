/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationEvent {
    public enum Side {
        CLIENT, SERVER, BOTH
    }

    @FunctionalInterface
    public interface Event {
        void fire(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, Object[] params);
    }

    public static class SimpleEvent<T extends Event> {
        public final T event;
        public final Side side;

        private SimpleEvent(T event, Side side) {
            this.event = event;
            this.side = side;
        }

        public static SimpleEvent<Event> create(Event event, Side side) {
            return new SimpleEvent<>(event, side);
        }
    }
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationManager {
    /** Every animation built so far, by registry name. */
    public static final Map<ResourceLocation, AnimationAccessor<?>> ANIMATIONS = new LinkedHashMap<>();

    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
    }

    public static class AnimationBuilder {
        private final String namespace;

        public AnimationBuilder(String namespace) {
            this.namespace = namespace;
        }

        public <A extends DynamicAnimation> AnimationAccessor<A> nextAccessor(String path, Function<AnimationAccessor<A>, A> factory) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(this.namespace, path);
            Object[] holder = new Object[1];
            AnimationAccessor<A> accessor = new AnimationAccessor<>() {
                @SuppressWarnings("unchecked")
                public A get() { return (A) holder[0]; }
                public ResourceLocation registryName() { return id; }
                public String toString() { return id.toString(); }
            };
            holder[0] = factory.apply(accessor);
            ANIMATIONS.put(id, accessor);
            return accessor;
        }
    }

    public static class AnimationRegistryEvent extends Event implements IModBusEvent {
        public void newBuilder(String namespace, Consumer<AnimationBuilder> task) {
            task.accept(new AnimationBuilder(namespace));
        }
    }
}

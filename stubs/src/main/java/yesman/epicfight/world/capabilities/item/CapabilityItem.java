/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.world.capabilities.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class CapabilityItem {
    public enum Styles implements Style {
        COMMON, ONE_HAND, TWO_HAND;

        public int universalOrdinal() {
            // Plain enum ordinal here; Epic Fight numbers styles through Style.ENUM_MANAGER so
            // that added styles get ids too.
            return this.ordinal();
        }

        public boolean canUseOffhand() {
            return this == ONE_HAND;
        }
    }

    public enum ZoomInType {
        NONE, ALWAYS, USE_TICK, AIMING
    }

    protected final ZoomInType zoomInType;
    protected final Map<Style, Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers;
    /** Variations chosen by condition, as the item capability data declares them. */
    public final List<Map.Entry<Condition<ItemStack>, CapabilityItem>> variations = new ArrayList<>();

    protected CapabilityItem(Builder<?> builder) {
        this.zoomInType = builder.zoomInType;
        this.livingMotionModifiers = builder.livingMotionModifiers;
    }

    public ZoomInType getZoomInType() {
        return this.zoomInType;
    }

    public Style getStyle(LivingEntityPatch<?> entityPatch) {
        return Styles.COMMON;
    }

    public Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(LivingEntityPatch<?> entityPatch, InteractionHand hand) {
        return this.livingMotionModifiers.getOrDefault(this.getStyle(entityPatch), Map.of());
    }

    public LivingMotion getLivingMotion(LivingEntityPatch<?> entityPatch, InteractionHand hand) {
        return null;
    }

    /** The first variation whose condition accepts the stack, searched through its own variations. */
    public CapabilityItem findRecursive(ItemStack stack) {
        for (Map.Entry<Condition<ItemStack>, CapabilityItem> variation : this.variations) {
            if (variation.getKey().predicate(stack)) {
                return variation.getValue().findRecursive(stack);
            }
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>> {
        protected ZoomInType zoomInType = ZoomInType.NONE;
        protected final Map<Style, Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers = new HashMap<>();
        protected Function<B, ? extends CapabilityItem> constructor;

        public B zoomInType(ZoomInType zoomInType) {
            this.zoomInType = zoomInType;
            return (B) this;
        }

        public B livingMotionModifier(Style style, LivingMotion motion, AnimationAccessor<? extends StaticAnimation> animation) {
            this.livingMotionModifiers.computeIfAbsent(style, s -> new HashMap<>()).put(motion, animation);
            return (B) this;
        }

        public B constructor(Function<B, ? extends CapabilityItem> constructor) {
            this.constructor = constructor;
            return (B) this;
        }

        public CapabilityItem build() {
            return this.constructor.apply((B) this);
        }
    }
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.world.capabilities.item;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class RangedWeaponCapability extends CapabilityItem {
    protected RangedWeaponCapability(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder().constructor(RangedWeaponCapability::new);
    }

    public static class Builder extends CapabilityItem.Builder<Builder> {
        public Builder addAnimationsModifier(LivingMotion motion, AnimationAccessor<? extends StaticAnimation> animation) {
            return this.livingMotionModifier(CapabilityItem.Styles.COMMON, motion, animation);
        }
    }
}

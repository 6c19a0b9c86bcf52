/*
 * Weapon capability for throwables that always uses the common style and chooses the living motion
 * from how long the item has been in use. Holding use for up to PIN_PHASE_TICKS shows RELOAD, and
 * holding longer shows AIM. A prone pose or zero use ticks defers to the parent motion.
 */
package org.zalnevo.epicarsenal.epicfight.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

public class ThrowableCapability extends WeaponCapability {
    /**
     * Boundary between the two use phases: ticks 1 to 8 give RELOAD, 9 and up give AIM.
     */
    private static final int PIN_PHASE_TICKS = 8;
    protected ThrowableCapability(Builder builder) {
        super(builder);
    }

    /**
     * Returns COMMON for every entity, whatever it holds in the other hand.
     */
    @Override
    public Style getStyle(LivingEntityPatch<?> entitypatch) {
        return CapabilityItem.Styles.COMMON;
    }

    /**
     * Prevent the RELOAD animation from stomping the swim/prone pose when a throwable starts "charging".
     * Keep the existing behavior for standing/walking throws.
     */
    @Override
    public LivingMotion getLivingMotion(LivingEntityPatch<?> entitypatch, InteractionHand hand) {
        // If we're lying prone, keep the normal swim/prone animations.
        if (epicarsenal$isPronePose(entitypatch.getOriginal())) {
            return super.getLivingMotion(entitypatch, hand);
        }

        // For example, 0 ticks falls through to super, 5 gives RELOAD and 9 gives AIM.
        int usingTicks = entitypatch.getOriginal().getTicksUsingItem();
        if (usingTicks > PIN_PHASE_TICKS) {
            return LivingMotions.AIM;
        }
        if (usingTicks > 0) {
            return LivingMotions.RELOAD;
        }
        return super.getLivingMotion(entitypatch, hand);
    }

    /**
     * True when we are in a Swim pose but not actually swimming.
     */
    private static boolean epicarsenal$isPronePose(LivingEntity entity) {
        return entity != null && !entity.isSwimming() && entity.getPose() == Pose.SWIMMING;
    }
}

/*
 * Swaps the player's unarmed locomotion animations for a fatigued one for a short time after
 * sprinting, while stamina is low. Both motion layers route into applyFatiguedMotion. It records
 * the last sprint tick, decides whether fatigue applies, rebinds the animator only when that
 * decision changes, and then folds locomotion into RUN. State lives in the player's persistent
 * data, and the ParCool fast-run motion is looked up by reflection once and cached.
 */
package org.zalnevo.epicarsenal.epicfight;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.util.LRTacticalMeleeIdResolver;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.client.event.types.entity.ModifyPlayerLivingMotionEvent;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.gameasset.Animations;

/**
 * Maps locomotion motions (IDLE/WALK/RUN/SNEAK) to the fatigued animation shortly after sprinting,
 * while Epic Fight stamina is low and both hands are free of weapons.
 *
 * <p>The last exertion tick is stored in the player's persistent data.
 */
public final class FatiguedMotionHandler {

    private static final String NBT_LAST_EXERTION_TICK    = "epicarsenal:last_exertion_tick";
    private static final String NBT_FATIGUED_ACTIVE        = "epicarsenal:fatigued_active";

    /**
     * Stamina counts as low when it is at or below either 15% of max or 1.0 absolute; it must
     * exceed both to rule fatigue out.
     */
    private static final float LOW_STAMINA_RATIO     = 0.15f;
    private static final float LOW_STAMINA_ABSOLUTE  = 1.0f;
    /**
     * Window length after the last sprint tick: six seconds at the standard 20 ticks per second.
     */
    private static final int   EXERTION_WINDOW_TICKS = 120;

    /**
     * Cached outcome of the one-time ParCool lookup; null after an attempt means the motion is
     * unavailable.
     */
    private static LivingMotion parcoolFastRunMotion;
    private static boolean      parcoolLookupAttempted;

    private FatiguedMotionHandler() {}

    public static void onUpdateBaseMotion(ModifyPlayerLivingMotionEvent.BaseLayer event) {
        applyFatiguedMotion(event);
    }

    public static void onUpdateCompositeMotion(ModifyPlayerLivingMotionEvent.CompositeLayer event) {
        applyFatiguedMotion(event);
    }

    private static void applyFatiguedMotion(ModifyPlayerLivingMotionEvent event) {
        var patch = event.getPlayerPatch();
        if (patch == null || !patch.isEpicFightMode()) {
            return;
        }
        var player = patch.getOriginal();
        if (player == null) {
            return;
        }

        // Recorded before the fatigue check, so sprinting during this update refreshes the window,
        // and fatigue can begin in the same update if stamina is already low.
        updateExertionTick(player, event.getMotion());

        boolean shouldUseFatigued = shouldUseFatiguedAnimation(patch, player);
        // Synced even when fatigue is off, so switching it off restores the default biped
        // mappings.
        syncAnimatorMappings(patch, player, shouldUseFatigued);
        if (!shouldUseFatigued) {
            return;
        }

        LivingMotion current = event.getMotion();
        if (current == LivingMotions.IDLE
                || current == LivingMotions.WALK
                || current == LivingMotions.RUN
                || current == LivingMotions.SNEAK
                || isParcoolFastRun(current)) {
            // Motions outside this list pass through unchanged.
            event.setMotion(LivingMotions.RUN);
        }
    }

    private static boolean shouldUseFatiguedAnimation(AbstractClientPlayerPatch<?> patch, AbstractClientPlayer player) {
        if (!EpicArsenalConfig.FATIGUED_EXHAUSTION_ANIMATION.get()) {
            return false;
        }
        if (hasWeaponInEitherHand(player)) {
            return false;
        }

        float maxStamina = patch.getMaxStamina();
        if (maxStamina <= 0.0F) {
            return false;
        }
        float stamina      = patch.getStamina();
        float staminaRatio = stamina / maxStamina;
        // Example: with max 15, stamina 2 gives a ratio of 0.133, at or below 0.15, so the check
        // continues. Stamina 3 gives 0.2, and 3 is above 1, so it returns false.
        if (staminaRatio > LOW_STAMINA_RATIO && stamina > LOW_STAMINA_ABSOLUTE) {
            return false;
        }

        // No sprint has been recorded for this player, so fatigue cannot apply.
        if (!player.getPersistentData().contains(NBT_LAST_EXERTION_TICK)) {
            return false;
        }
        int elapsed = player.tickCount - player.getPersistentData().getInt(NBT_LAST_EXERTION_TICK);
        // A negative gap is rejected. Example: stored tick 1000 and current tick 1100 give 100,
        // inside the window; at 1121 the gap is 121 and fatigue ends.
        return elapsed >= 0 && elapsed <= EXERTION_WINDOW_TICKS;
    }

    private static void updateExertionTick(AbstractClientPlayer player, LivingMotion motion) {
        if (player.isSprinting() || isParcoolFastRun(motion)) {
            player.getPersistentData().putInt(NBT_LAST_EXERTION_TICK, player.tickCount);
        }
    }

    private static void syncAnimatorMappings(
            AbstractClientPlayerPatch<?> patch,
            AbstractClientPlayer player,
            boolean enableFatigued
    ) {
        // An absent flag reads as false, so an update with fatigue off changes nothing until
        // fatigue has been enabled once.
        boolean currentlyEnabled = player.getPersistentData().getBoolean(NBT_FATIGUED_ACTIVE);
        if (currentlyEnabled == enableFatigued) {
            return;
        }

        if (enableFatigued) {
            patch.getClientAnimator().addLivingAnimation(LivingMotions.IDLE, EpicArsenalAnimations.FATIGUED);
            patch.getClientAnimator().addLivingAnimation(LivingMotions.WALK, EpicArsenalAnimations.FATIGUED);
            patch.getClientAnimator().addLivingAnimation(LivingMotions.RUN, EpicArsenalAnimations.FATIGUED);
            patch.getClientAnimator().addLivingAnimation(LivingMotions.SNEAK, EpicArsenalAnimations.FATIGUED);
            LivingMotion parcoolRun = getParcoolFastRunMotion();
            if (parcoolRun != null) {
                patch.getClientAnimator().addLivingAnimation(parcoolRun, EpicArsenalAnimations.FATIGUED);
            }
        } else {
            // Restores fixed biped defaults, not whatever mappings were in place before fatigue
            // began.
            patch.getClientAnimator().addLivingAnimation(LivingMotions.IDLE, Animations.BIPED_IDLE);
            patch.getClientAnimator().addLivingAnimation(LivingMotions.WALK, Animations.BIPED_WALK);
            patch.getClientAnimator().addLivingAnimation(LivingMotions.RUN, Animations.BIPED_RUN);
            patch.getClientAnimator().addLivingAnimation(LivingMotions.SNEAK, Animations.BIPED_SNEAK);
            LivingMotion parcoolRun = getParcoolFastRunMotion();
            if (parcoolRun != null) {
                patch.getClientAnimator().addLivingAnimation(parcoolRun, Animations.BIPED_RUN);
            }
        }

        player.getPersistentData().putBoolean(NBT_FATIGUED_ACTIVE, enableFatigued);
    }

    private static boolean hasWeaponInEitherHand(AbstractClientPlayer player) {
        return isWeapon(player.getMainHandItem()) || isWeapon(player.getOffhandItem());
    }

    /**
     * Any of these items in either hand blocks fatigue. The final melee check is delegated to
     * LRTacticalMeleeIdResolver.
     */
    private static boolean isWeapon(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        if (stack.getItem() instanceof IGun) return true;
        if (stack.getItem() instanceof ModernKineticGunItem) return true;
        if (stack.getItem() instanceof SwordItem) return true;
        if (stack.getItem() instanceof AxeItem) return true;
        if (stack.getItem() instanceof TridentItem) return true;
        return LRTacticalMeleeIdResolver.isLrMeleeStack(stack);
    }

    private static boolean isParcoolFastRun(LivingMotion motion) {
        LivingMotion parcoolRun = getParcoolFastRunMotion();
        return parcoolRun != null && motion == parcoolRun;
    }

    /**
     * Runs the lookup only once. A missing class or field, or a value that is not a LivingMotion,
     * leaves the cache null for the rest of the run.
     */
    private static LivingMotion getParcoolFastRunMotion() {
        if (parcoolLookupAttempted) {
            return parcoolFastRunMotion;
        }
        parcoolLookupAttempted = true;
        try {
            Class<?> motionsClz = Class.forName("com.yesman.epicparcool.ParcoolLivingMotions");
            Object fastRunObj = motionsClz.getField("FAST_RUN").get(null);
            if (fastRunObj instanceof LivingMotion lm) {
                parcoolFastRunMotion = lm;
            }
        } catch (Throwable ignored) {
            // ParCool motions not available.
            parcoolFastRunMotion = null;
        }
        return parcoolFastRunMotion;
    }
}

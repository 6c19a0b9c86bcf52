/*
 * Overrides a player's Epic Fight living motion while sneaking with a supported knife: SNEAK when
 * moving, KNEEL when still. Base and composite layer events both route through the same override.
 * The override only applies inside a lockout window, stored in the player's persistent data as an
 * end tick. For players other than the local one, that window is refreshed whenever a knife strike
 * animation is seen on an active layer.
 */
package org.zalnevo.epicarsenal.epicfight;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.util.TacticalKnifeHelper;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.event.types.entity.ModifyPlayerLivingMotionEvent;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;

public final class KnifeSneakMotionHandler {
    private KnifeSneakMotionHandler() {
    }

    public static void onUpdateBaseMotion(ModifyPlayerLivingMotionEvent.BaseLayer event) {
        applySneakOverride(event);
    }

    public static void onUpdateCompositeMotion(ModifyPlayerLivingMotionEvent.CompositeLayer event) {
        applySneakOverride(event);
    }

    private static void applySneakOverride(ModifyPlayerLivingMotionEvent event) {
        AbstractClientPlayerPatch<?> patch = event.getPlayerPatch();
        if (patch == null || !patch.isEpicFightMode()) {
            return;
        }

        AbstractClientPlayer player = patch.getOriginal();
        if (player == null) {
            return;
        }

        // For other players, a playing knife strike animation starts a lockout window.
        if (player != Minecraft.getInstance().player && isPlayingKnifeStrike(patch.getClientAnimator())) {
            // The stored value is an absolute tick: tickCount plus the configured interval. For
            // example, tickCount 200 with an interval of 10 stores 210.
            player.getPersistentData().putInt(TacticalKnifeHelper.NBT_LOCKOUT_UNTIL, player.tickCount + EpicArsenalConfig.getEffectiveLrKnifeAttackIntervalTicks());
        }

        if (!player.isShiftKeyDown()) {
            return;
        }

        // The sneak/kneel override only applies while the lockout window is active.
        int lockoutUntil = player.getPersistentData().getInt(TacticalKnifeHelper.NBT_LOCKOUT_UNTIL);
        // The window is inclusive: with 210 stored, tick 210 still overrides and tick 211 does
        // not.
        if (player.tickCount > lockoutUntil) {
            return;
        }

        if (!TacticalKnifeHelper.isSupportedKnife(player.getMainHandItem())) {
            return;
        }

        Vec3 delta = player.getDeltaMovement();
        double horizSq = delta.x * delta.x + delta.z * delta.z;
        // Being airborne or sprinting counts as moving whatever the velocity. Otherwise a squared
        // horizontal speed above 1.0E-4 (speed above 0.01 per tick) counts as moving.
        boolean moving = !player.onGround() || player.isSprinting() || horizSq > 1.0E-4;
        event.setMotion(moving ? LivingMotions.SNEAK : LivingMotions.KNEEL);
    }

    /**
     * Checks both the current and the real animation of every active layer, since either may be
     * one of the two strike animations. Values that are not AssetAccessor are skipped.
     */
    private static boolean isPlayingKnifeStrike(ClientAnimator animator) {
        if (animator == null) {
            return false;
        }

        ResourceLocation strike1 = EpicArsenalAnimations.KNIFE_STRIKE_1.registryName();
        ResourceLocation strike2 = EpicArsenalAnimations.KNIFE_STRIKE_2.registryName();

        for (Layer layer : animator.getAllLayers()) {
            if (layer.isOff()) {
                continue;
            }

            AnimationPlayer animationPlayer = layer.animationPlayer;
            Object[] candidates = new Object[]{
                    animationPlayer.getAnimation(),
                    animationPlayer.getRealAnimation()
            };

            for (Object playing : candidates) {
                if (playing instanceof AssetAccessor<?> accessor) {
                    ResourceLocation name = accessor.registryName();
                    if (strike1.equals(name) || strike2.equals(name)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}

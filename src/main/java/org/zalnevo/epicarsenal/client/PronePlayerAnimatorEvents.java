/*
 * Drives the gun mod's third-person upper-body animations for a client player who is prone,
 * meaning in the swimming pose while not actually swimming. Before each player render, a looping
 * clip (moving, aiming or idle) and the rotation animation are requested. When the player is not
 * prone, or is the local player in first person, all clips are stopped with a fade instead.
 * Client-side shoot and reload events add one-shot prone clips on top. New clips play only when
 * the relevant stack is a gun item that has display data.
 */
package org.zalnevo.epicarsenal.client;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.event.common.GunReloadEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.compat.playeranimator.PlayerAnimatorCompat;
import com.tacz.guns.compat.playeranimator.animation.AnimationManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.LogicalSide;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@EventBusSubscriber(modid = "epicarsenal", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class PronePlayerAnimatorEvents {
    /**
     * Fade length handed to stopAllAnimation whenever clips are stopped, so leaving prone blends
     * out rather than cutting off.
     */
    private static final int STOP_FADE_TICKS = 8;

    /**
     * Clip names are passed with the gun's display object to AnimationManager to pick the matching
     * animation.
     */
    private static final String ANIM_PRONE_IDLE = "lie";
    private static final String ANIM_PRONE_MOVE = "lie_move";
    private static final String ANIM_PRONE_AIM = "lie_aim";
    private static final String ANIM_PRONE_FIRE = "lie_normal_fire";
    private static final String ANIM_PRONE_AIM_FIRE = "lie_aim_fire";
    private static final String ANIM_PRONE_RELOAD = "lie_reload";

    private PronePlayerAnimatorEvents() {
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }

        // For the local player in first person, any running clips are faded out and nothing new
        // starts.
        if (isHiddenLocalFirstPerson(player)) {
            stopTacZAnimations(player);
            return;
        }

        // Runs on every rendered frame while not prone, so the stop call repeats each frame rather
        // than firing once.
        if (!isProne(player)) {
            stopTacZAnimations(player);
            return;
        }

        ItemStack held = player.getMainHandItem();
        // A non-gun item returns without stopping, so whatever clips are running are left as they
        // are.
        if (!isSupportedTacZGun(held)) {
            return;
        }

        // The loop clip is re-requested every frame, so its name follows movement and aiming as
        // they change; with no display data, clips are stopped instead.
        TimelessAPI.getGunDisplay(held)
                .ifPresentOrElse(display -> {
                            AnimationManager.playLoopAnimation(
                                    player,
                                    display,
                                    PlayerAnimatorCompat.LOOP_UPPER_ANIMATION,
                                    getProneAnimationName(player)
                            );

                            AnimationManager.playRotationAnimation(player, display);
                        },
                        () -> stopTacZAnimations(player));
    }

    @SubscribeEvent
    public static void onGunShoot(GunShootEvent event) {
        // Only the client copy of the event plays animation; the server copy returns at once.
        if (event.getLogicalSide() == LogicalSide.SERVER) {
            return;
        }
        if (!(event.getShooter() instanceof AbstractClientPlayer player)) {
            return;
        }
        if (!isProne(player)) {
            return;
        }
        if (!isSupportedTacZGun(event.getGunItemStack())) {
            return;
        }

        TimelessAPI.getGunDisplay(event.getGunItemStack()).ifPresent(display -> {
            // Any aiming progress above zero, even partway into aiming, selects the aimed fire
            // clip.
            String animation = IGunOperator.fromLivingEntity(player).getSynAimingProgress() > 0
                    ? ANIM_PRONE_AIM_FIRE
                    : ANIM_PRONE_FIRE;

            AnimationManager.playOnceAnimation(
                    player,
                    display,
                    PlayerAnimatorCompat.ONCE_UPPER_ANIMATION,
                    animation
            );
        });
    }

    @SubscribeEvent
    public static void onGunReload(GunReloadEvent event) {
        if (event.getLogicalSide() == LogicalSide.SERVER) {
            return;
        }
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }
        if (!isProne(player)) {
            return;
        }
        if (!isSupportedTacZGun(event.getGunItemStack())) {
            return;
        }

        TimelessAPI.getGunDisplay(event.getGunItemStack()).ifPresent(display ->
                AnimationManager.playOnceAnimation(
                        player,
                        display,
                        PlayerAnimatorCompat.ONCE_UPPER_ANIMATION,
                        ANIM_PRONE_RELOAD
                )
        );
    }

    private static boolean isSupportedTacZGun(ItemStack stack) {
        return stack != null
                && !stack.isEmpty()
                && stack.getItem() instanceof AbstractGunItem;
    }

    /**
     * Prone is inferred from the swimming pose on a player who is not in the water-swimming state,
     * as when crawling under a one-block gap.
     */
    private static boolean isProne(AbstractClientPlayer player) {
        return player.getPose() == Pose.SWIMMING && !player.isSwimming();
    }

    private static String getProneAnimationName(AbstractClientPlayer player) {
        // Movement wins over aiming: a player who is both moving and aiming gets the move clip.
        if (isMovingWhileProne(player)) {
            return ANIM_PRONE_MOVE;
        }
        boolean aiming = IGunOperator.fromLivingEntity(player).getSynAimingProgress() > 0;
        return aiming ? ANIM_PRONE_AIM : ANIM_PRONE_IDLE;
    }

    private static boolean isMovingWhileProne(AbstractClientPlayer player) {
        // Any one of three checks counts as moving: X or Z position changed by more than 0.001
        // since the last tick, or squared horizontal velocity above 0.0001 (speed above 0.01), or
        // strafe or forward input above 0.001.
        if (Math.abs(player.getX() - player.xo) > 0.001 || Math.abs(player.getZ() - player.zo) > 0.001) {
            return true;
        }
        if (player.getDeltaMovement().horizontalDistanceSqr() > 0.0001) {
            return true;
        }
        return Math.abs(player.xxa) > 0.001F || Math.abs(player.zza) > 0.001F;
    }

    private static boolean isHiddenLocalFirstPerson(AbstractClientPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        // True only when this is the client's own player and the camera is first person.
        return mc.player == player && mc.options.getCameraType().isFirstPerson();
    }

    private static void stopTacZAnimations(AbstractClientPlayer player) {
        AnimationManager.stopAllAnimation(player, STOP_FADE_TICKS);
    }
}

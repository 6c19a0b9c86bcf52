/*
 * Smooths the local player's aim pitch with an exponential filter whose state is held in static
 * fields shared by every call; other entities pass through unchanged.
 */
package org.zalnevo.epicarsenal.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

/**
 * Client-side smoothing for the local player's aim pitch, using a frame-rate-independent
 * exponential filter.
 */
public final class AimPitchSmoother {

    /** Time constant (seconds) of the pitch filter. */
    private static final float TIME_CONSTANT_SECONDS = 0.045F;

    /** Real-time gap beyond which the filter state restarts at the next target. */
    private static final float SNAP_AFTER_SECONDS = 0.25F;

    private static float smoothed;
    private static long lastNanos;

    private AimPitchSmoother() {}

    /**
     * Applies the smoothing filter to {@code entity}'s aim pitch if it is the local client
     * player; any other target is returned unchanged.
     */
    public static float smooth(LivingEntity entity, float target) {
        if (entity != Minecraft.getInstance().player) {
            return target;
        }

        long now = System.nanoTime();
        // On the very first call lastNanos is still 0, so dt is huge and the filter snaps to the
        // target.
        float dt = (now - lastNanos) / 1.0E9F;
        lastNanos = now;
        if (dt > SNAP_AFTER_SECONDS) {
            smoothed = target;
        } else {
            // The blend factor is 1 - e^(-dt/0.045). At 60 fps dt is about 0.0167, giving about
            // 0.31 of the remaining gap per call; at dt = 0.045 it is about 0.63.
            smoothed += (target - smoothed) * (1.0F - (float) Math.exp(-dt / TIME_CONSTANT_SECONDS));
        }
        return smoothed;
    }
}

/*
 * Produces brief, self-expiring camera offsets for a perspective switch. begin records the from/to
 * types, a direction sign and a start timestamp. Each offset getter derives an eased progress from
 * elapsed wall-clock time and returns zero once that progress reaches 1. Roll and FOV follow a
 * single sine hump, while yaw and pitch are a fading wave with pitch a quarter cycle ahead of yaw.
 * All state is static and shared, so a new begin restarts every effect at once.
 */
package org.zalnevo.epicarsenal.client.camera;

import net.minecraft.client.CameraType;
import net.minecraft.util.Mth;

public final class PerspectiveTransitionEffects {
    /**
     * A negative value means no transition has started, so progress reads as 1 and every offset is
     * zero.
     */
    private static long transitionStartNs = -1L;
    private static float transitionDurationSeconds = 0.12f;
    private static float transitionRollAmplitude = 0.22f;
    private static float transitionFovAmplitude = 0.16f;
    private static float transitionYawShakeAmplitude = 0.08f;
    private static float transitionPitchShakeAmplitude = 0.06f;
    private static CameraType fromType = CameraType.FIRST_PERSON;
    private static CameraType toType = CameraType.FIRST_PERSON;
    private static int transitionDirection = 1;

    private PerspectiveTransitionEffects() {
    }

    public static void begin(CameraType from, CameraType to) {
        // Null or unchanged types leave any running transition as it is instead of restarting it.
        if (from == null || to == null || from == to) {
            return;
        }

        fromType = from;
        toType = to;
        transitionDirection = computeDirection(from, to);
        transitionStartNs = System.nanoTime();
    }

    public static boolean isActive() {
        return getProgress01() < 1.0f;
    }

    public static float getRollOffsetDegrees() {
        float t = getProgress01();
        if (t >= 1.0f) {
            return 0.0f;
        }

        float pulse = (float) Math.sin(t * Math.PI);
        return pulse * transitionRollAmplitude * transitionDirection;
    }

    public static float getFovOffsetDegrees() {
        float t = getProgress01();
        if (t >= 1.0f) {
            return 0.0f;
        }

        float pulse = (float) Math.sin(t * Math.PI);
        return pulse * transitionFovAmplitude;
    }

    public static float getYawOffsetDegrees() {
        float t = getProgress01();
        if (t >= 1.0f) {
            return 0.0f;
        }

        float envelope = 1.0f - t;
        // Three half-cycles over the transition, scaled by a linearly shrinking envelope, so yaw
        // starts at zero and dies out by the end.
        float wave = (float) Math.sin(t * Math.PI * 3.0f);
        return wave * envelope * transitionYawShakeAmplitude * transitionDirection;
    }

    public static float getPitchOffsetDegrees() {
        float t = getProgress01();
        if (t >= 1.0f) {
            return 0.0f;
        }

        float envelope = 1.0f - t;
        // The added quarter cycle makes this a cosine, so pitch starts at full amplitude while yaw
        // starts at zero.
        float wave = (float) Math.sin((t * Math.PI * 3.0f) + (Math.PI / 2.0f));
        return wave * envelope * transitionPitchShakeAmplitude;
    }

    private static int computeDirection(CameraType from, CameraType to) {
        if (from.isFirstPerson() && !to.isFirstPerson()) {
            return 1;
        }
        if (!from.isFirstPerson() && to.isFirstPerson()) {
            return -1;
        }
        // Between two non-first-person types, switching to the front-facing view swings the
        // opposite way.
        if (to == CameraType.THIRD_PERSON_FRONT) {
            return -1;
        }
        return 1;
    }

    private static float getProgress01() {
        if (transitionStartNs < 0L) {
            return 1.0f;
        }

        double elapsed = (System.nanoTime() - transitionStartNs) / 1_000_000_000.0;
        // The 0.01 s floor keeps a zero or tiny duration from dividing by zero.
        float raw = (float) (elapsed / Math.max(0.01f, transitionDurationSeconds));
        float clamped = Mth.clamp(raw, 0.0f, 1.0f);
        // Example: 0.06 s into 0.12 s gives raw 0.5, eased to 0.875, so the roll pulse is
        // sin(0.875π) ≈ 0.38 of its amplitude.
        return easeOutCubic(clamped);
    }

    private static float easeOutCubic(float x) {
        float inv = 1.0f - x;
        return 1.0f - inv * inv * inv;
    }
}

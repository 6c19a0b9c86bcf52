/*
 * Turns each local gun shot into camera feedback through shared static state. onGunFire weighs the
 * shot from the gun's recoil, damage and fire rate, scales it by config, stance and aiming, then
 * kicks two damped springs (FOV and pullback) and adds to a trauma value. The viewport listeners
 * and the Epic Fight post-build hook each call update first, which advances the springs, trauma
 * decay and noise clock to the current time. They then read that state: FOV gets the spring
 * offset, camera angles get SimplexNoise shake scaled by trauma squared, and the third-person
 * camera is moved back along its view, shortened at walls.
 */
package org.zalnevo.epicarsenal.client.camera;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunRecoilKeyFrame;

import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.SimplexNoise;
import org.joml.Vector3f;
import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.mixin.CameraMoveInvokerMixin;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.api.client.event.types.camera.BuildCameraTransform;

/**
 * Per-shot camera feedback: a short FOV punch, a noise-driven camera shake and,
 * in Epic Fight's third-person mode, a brief camera pullback that is clipped
 * against walls behind the camera.
 */
@EventBusSubscriber(modid = "epicarsenal", value = Dist.CLIENT)
public class ShotCameraFeedback {
    /**
     * When that mod is present, FOV and angle effects are skipped in first person, but the
     * third-person pullback still runs.
     */
    private static final boolean REAL_CAMERA_LOADED = ModList.get().isLoaded("realcamera");

    // Strengths at intensity 1.0, before per-shot/stance weighting and the
    // user's sub-setting strengths.
    private static final float FOV_PUNCH_DEGREES = 1.6F;

    private static final float PUSHBACK_BLOCKS = 0.11F;
    /**
     * Trauma added per unit of shake strength; at strength 1, about seven quick shots saturate
     * trauma at 1.
     */
    private static final float TRAUMA_PER_SHOT = 0.14F;

    private static final float SHAKE_MAX_DEGREES = 2.4F;
    private static final float SHAKE_ROLL_MAX_DEGREES = 1.8F;
    private static final float TRAUMA_DECAY_PER_SECOND = 1.5F;
    /**
     * Noise-clock units per second; larger values make the shake jitter faster.
     */
    private static final float SHAKE_FREQUENCY = 16.0F;

    /** Keep this much clearance between the pulled-back camera and any wall behind it. */
    private static final float PUSHBACK_WALL_MARGIN = 0.15F;

    /**
     * Clamp bounds for computeShotWeight, so tiny or extreme guns still produce a bounded kick.
     */
    private static final float MIN_SHOT_WEIGHT = 0.30F;
    private static final float MAX_SHOT_WEIGHT = 2.50F;

    /** Angular frequency (rad/s) and damping ratio of each spring. */
    private static final Spring FOV_SPRING = new Spring(30.0F, 0.55F);
    /**
     * Slower, slightly more damped than the FOV spring, so the pullback eases in and out more
     * gently.
     */
    private static final Spring PUSHBACK_SPRING = new Spring(22.0F, 0.60F);

    // Trauma-model camera shake (SimplexNoise, linearly decaying trauma).
    private static float trauma = 0.0F;
    /**
     * Roll multiplier chosen by the latest shot: full when sprinting or airborne, 0.4 otherwise.
     */
    private static float shakeRollScale = 0.0F;
    /**
     * Advances with scaled time so the noise samples drift smoothly between frames.
     */
    private static double noiseTime = 0.0D;
    /**
     * Negative until the first update, which only seeds the clock.
     */
    private static long lastUpdateNs = -1L;

    @SubscribeEvent
    public static void onGunFire(GunFireEvent event) {
        // Only client-side firing events count, and only while the feature is on with a positive
        // intensity.
        if (!event.getLogicalSide().isClient() || !isEnabled()) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Shots from other entities are ignored, so only the local player's own fire moves the
        // camera.
        if (player == null || !event.getShooter().equals(player)) {
            return;
        }

        ItemStack mainHand = player.getMainHandItem();
        // The gun must be in the main hand and have a client index; otherwise no data exists to
        // weigh the shot.
        if (!(mainHand.getItem() instanceof IGun iGun)) {
            return;
        }

        Optional<ClientGunIndex> gunIndex = TimelessAPI.getClientGunIndex(iGun.getGunId(mainHand));
        if (gunIndex.isEmpty()) {
            return;
        }

        // Bring the spring integrators up to "now" first, so the new kick is
        // added on top of the current motion.
        update();

        float shotWeight = computeShotWeight(gunIndex.get().getGunData());
        float intensity = (float) EpicArsenalConfig.SHOT_CAMERA_INTENSITY.get().doubleValue();
        float partialTick = mc.getTimer().getGameTimeDeltaPartialTick(true);
        float aimProgress = IClientPlayerGunOperator.fromLocalPlayer(player).getClientAimingProgress(partialTick);
        float stance = stanceMultiplier(player);
        // Sprinting or being off the ground marks the shot as unsteady, raising shake by 1.35 and
        // enabling full roll.
        boolean unsteady = player.isSprinting() || !player.onGround();

        // Aiming raises punch and pullback by up to 30% but halves shake; at full aim this is ×1.3
        // and ×0.5.
        float punchAmount = shotWeight * intensity * stance * (1.0F + 0.3F * aimProgress)
                * (float) EpicArsenalConfig.SHOT_FOV_PUNCH_STRENGTH.get().doubleValue();
        float pushAmount = shotWeight * intensity * stance * (1.0F + 0.3F * aimProgress)
                * (float) EpicArsenalConfig.SHOT_CAMERA_PUSHBACK_STRENGTH.get().doubleValue();
        float shakeStrength = shotWeight * intensity * stance * (1.0F - 0.5F * aimProgress)
                * (unsteady ? 1.35F : 1.0F)
                * (float) EpicArsenalConfig.SHOT_CAMERA_SHAKE_STRENGTH.get().doubleValue();

        FOV_SPRING.kick(FOV_PUNCH_DEGREES * punchAmount);
        PUSHBACK_SPRING.kick(PUSHBACK_BLOCKS * pushAmount);
        // Trauma accumulates across rapid shots but is capped at 1, so sustained fire plateaus
        // instead of growing.
        trauma = Mth.clamp(trauma + TRAUMA_PER_SHOT * shakeStrength, 0.0F, 1.0F);
        shakeRollScale = unsteady ? 1.0F : 0.4F;
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        // Only FOV computed from the configured setting is touched, which keeps the punch off
        // views that compute FOV another way.
        if (!event.usedConfiguredFov() || !isEnabled() || realCameraOwnsFirstPerson()) {
            return;
        }

        update();
        float offset = FOV_SPRING.value();
        if (Math.abs(offset) > 0.001F) {
            // Low priority: the offset is added after normal-priority listeners
            // have adjusted the FOV.
            event.setFOV(event.getFOV() + offset);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!isEnabled() || realCameraOwnsFirstPerson()) {
            return;
        }

        update();
        // Below this threshold the shake would be invisible, so the angles are left unchanged.
        if (trauma <= 0.001F) {
            return;
        }

        // Quadratic trauma gives the "kick then settle" envelope; SimplexNoise
        // keeps the shake organic instead of strobing.
        float shake = trauma * trauma;
        float time = (float) noiseTime;
        // Each axis samples the same noise time at a different fixed second coordinate, so yaw,
        // pitch and roll move independently.
        event.setYaw(event.getYaw() + SHAKE_MAX_DEGREES * shake * SimplexNoise.noise(time, 11.3F));
        event.setPitch(event.getPitch() + SHAKE_MAX_DEGREES * shake * SimplexNoise.noise(time, 47.9F));

        // Roll is added only in first person.
        if (Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
            event.setRoll(event.getRoll() + SHAKE_ROLL_MAX_DEGREES * shakeRollScale * shake
                    * SimplexNoise.noise(time, 83.1F));
        }
    }

    /**
     * Epic Fight listener, called after the camera transform has been built;
     * applies the pullback in third-person TPS mode only.
     */
    public static void onEpicFightCameraBuilt(BuildCameraTransform.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // The pullback applies only in third-person Epic Fight TPS mode with a player and level
        // present.
        if (!isEnabled()
                || mc.player == null
                || mc.level == null
                || mc.options.getCameraType().isFirstPerson()
                || !EpicFightCameraAPI.getInstance().isTPSMode()) {
            return;
        }

        update();
        float desired = PUSHBACK_SPRING.value();
        // Nothing is moved when the spring is at rest or swinging forward past zero.
        if (desired <= 0.001F) {
            return;
        }

        Camera camera = event.getCamera();
        Vector3f look = camera.getLookVector();
        Vec3 cameraPos = camera.getPosition();
        // Target point is the current camera position moved backward along the look vector by the
        // spring distance.
        Vec3 pulledBack = cameraPos.subtract(
                look.x() * desired,
                look.y() * desired,
                look.z() * desired);

        // Visual-shape clip from the camera position to the pulled-back position:
        // on a hit, shorten the pullback to stop a small margin before the wall.
        HitResult hit = mc.level.clip(new ClipContext(cameraPos, pulledBack,
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, mc.player));
        if (hit.getType() != HitResult.Type.MISS) {
            // Example: desired 0.11 with a wall hit 0.10 away gives max(0, 0.10 − 0.15) = 0, so
            // the camera does not move; a hit never lengthens the pullback.
            desired = (float) Math.max(0.0D, hit.getLocation().distanceTo(cameraPos) - PUSHBACK_WALL_MARGIN);
        }

        ((CameraMoveInvokerMixin) (Object) camera).epicarsenal$move(-desired, 0.0F, 0.0F);
    }

    /**
     * Shot weight in [0.3, 2.5], combining peak vertical recoil, bullet damage
     * and an RPM factor (slower guns kick harder).
     */
    private static float computeShotWeight(GunData gunData) {
        // Peak recoil is the largest absolute value across every pitch keyframe; frames with no
        // values are skipped.
        float maxRecoil = 0.0F;
        GunRecoilKeyFrame[] pitchFrames = gunData.getRecoil() == null ? null : gunData.getRecoil().getPitch();
        if (pitchFrames != null) {
            for (GunRecoilKeyFrame keyFrame : pitchFrames) {
                if (keyFrame.getValue() == null) {
                    continue;
                }
                for (float random : keyFrame.getValue()) {
                    maxRecoil = Math.max(maxRecoil, Math.abs(random));
                }
            }
        }

        BulletData bulletData = gunData.getBulletData();
        // Total damage per shot counts every pellet, with at least one assumed.
        float bulletDamage = bulletData == null
                ? 0.0F
                : bulletData.getDamageAmount() * Math.max(1, bulletData.getBulletAmount());

        // 600 RPM is the baseline; slower guns kick harder, faster guns lighter.
        float rpmFactor = Mth.clamp(600.0F / Math.max(60, gunData.getRoundsPerMinute()), 0.6F, 1.6F);

        // Example: recoil 1, damage 5, 600 RPM gives 0.35 + 0.28 + 0.09 = 0.72; recoil 2, 3 damage
        // × 8 pellets at 90 RPM gives 1.342 × √1.6 ≈ 1.70.
        float weight = (0.35F + 0.28F * maxRecoil + 0.018F * bulletDamage) * (float) Math.sqrt(rpmFactor);
        return Mth.clamp(weight, MIN_SHOT_WEIGHT, MAX_SHOT_WEIGHT);
    }

    private static float stanceMultiplier(LocalPlayer player) {
        // Swimming pose while not swimming means crawling.
        if (!player.isSwimming() && player.getPose() == Pose.SWIMMING) {
            // Crawling halves all effects; crouching reduces them to 70%.
            return 0.5F;
        }
        return player.isCrouching() ? 0.7F : 1.0F;
    }

    /** Advances all springs (substeps of at most 4 ms) and the trauma decay to "now". */
    private static void update() {
        long now = System.nanoTime();
        // The first call only records the time, so the springs never see a step measured from
        // zero.
        if (lastUpdateNs < 0L) {
            lastUpdateNs = now;
            return;
        }

        // Elapsed time is capped at 50 ms, so after a pause the springs take one bounded step and
        // the rest of the gap is dropped.
        float dtSeconds = Math.min((now - lastUpdateNs) / 1_000_000_000.0F, 0.05F);
        if (dtSeconds <= 0.0F) {
            return;
        }
        lastUpdateNs = now;

        // Substeps keep integration stable: 50 ms becomes 13 steps of about 3.85 ms each.
        int steps = Mth.ceil(dtSeconds / 0.004F);
        float h = dtSeconds / steps;
        for (int i = 0; i < steps; i++) {
            FOV_SPRING.step(h);
            PUSHBACK_SPRING.step(h);
        }

        // Trauma falls linearly, so a full value of 1 fades out in about 0.67 s.
        trauma = Math.max(0.0F, trauma - TRAUMA_DECAY_PER_SECOND * dtSeconds);
        noiseTime += dtSeconds * SHAKE_FREQUENCY;
    }

    private static boolean isEnabled() {
        // A zero intensity counts as disabled, which skips updates entirely rather than computing
        // zero effects.
        return EpicArsenalConfig.SHOT_CAMERA_FEEDBACK.get()
                && EpicArsenalConfig.SHOT_CAMERA_INTENSITY.get() > 0.0D;
    }

    private static boolean realCameraOwnsFirstPerson() {
        // Decides whether that other mod, when loaded, takes over first-person FOV and angles.
        return REAL_CAMERA_LOADED && Minecraft.getInstance().options.getCameraType().isFirstPerson();
    }

    /** Second-order spring (semi-implicit Euler integration). */
    private static final class Spring {
        private final float omega;
        private final float damping;
        private float position;
        private float velocity;

        Spring(float omega, float dampingRatio) {
            this.omega = omega;
            // Stores the damping coefficient 2ζω, so the ratio passed in sets how quickly
            // oscillation dies out.
            this.damping = 2.0F * dampingRatio * omega;
        }

        void kick(float amount) {
            // Scaling the impulse by omega makes the peak displacement proportional to amount,
            // independent of spring stiffness.
            velocity += amount * omega * 1.6F;
        }

        void step(float dt) {
            // Velocity is updated first and position then uses the new velocity, which stays
            // stable at these small step sizes.
            velocity += (-omega * omega * position - damping * velocity) * dt;
            position += velocity * dt;
        }

        float value() {
            return position;
        }
    }
}

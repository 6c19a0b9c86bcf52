/*
 * Shapes the client camera for gun and Epic Fight weapon play: it plays gun recoil on the Epic
 * Fight third-person camera, layers procedural bodycam motion over first-person views, adds
 * perspective-transition and dodge offsets, and schedules a pump animation after pump-shotgun
 * shots. A fire event builds pitch and yaw spline curves and stamps the shot time; each camera
 * build then samples those curves and applies only the change since the last sample. The bodycam
 * handler advances a set of static filter states per frame using real elapsed time, and wipes them
 * whenever its mode, perspective or held item no longer qualifies. Pump requests are queued in
 * each player's persistent data on fire, drained by the client tick handler, and played through
 * reflection on the Epic Fight animator.
 */
package org.zalnevo.epicarsenal.client.camera;

import com.mojang.logging.LogUtils;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.api.item.nbt.GunItemDataAccessor;
import com.tacz.guns.api.modifier.ParameterizedCachePair;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.modifier.AttachmentCacheProperty;
import com.tacz.guns.resource.modifier.custom.RecoilModifier;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;
import org.joml.SimplexNoise;
import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.client.PerspectiveManager;
import org.zalnevo.epicarsenal.epicfight.EpicArsenalAnimations;
import org.zalnevo.epicarsenal.epicfight.GunStyles;
import org.zalnevo.epicarsenal.epicfight.item.GunCapability;
import org.zalnevo.epicarsenal.mixin.CameraMoveInvokerMixin;
import org.slf4j.Logger;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.api.client.event.types.camera.BuildCameraTransform;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * Registers the annotated static handlers on the physical client only.
 */
@EventBusSubscriber(value = Dist.CLIENT, modid = "epicarsenal")
public class CameraSetupEvent {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Checked once when the class loads; while that mod is loaded, realCameraOwnsFirstPerson hands
     * every first-person view to it, and the bodycam, transition and shot-impulse paths stand
     * down.
     */
    private static final boolean REAL_CAMERA_LOADED = ModList.get().isLoaded("realcamera");

    /**
     * Recoil curves from the last local shot, sampled by milliseconds since shootTimeStamp; they
     * stay set after playback, and isValidPoint stops matching once time leaves their knot range.
     */
    private static PolynomialSplineFunction pitchSplineFunction, yawSplineFunction;
    /**
     * Wall-clock milliseconds of the last local shot that built curves.
     */
    private static long shootTimeStamp = -1L;
    /**
     * Spline values seen at the previous sample; reset to 0 on each shot so the first frame
     * applies the curve's value measured from zero.
     */
    private static double xRotO = 0.0, yRotO = 0.0;
    /**
     * Per-frame change in the curve, which is the angle actually added to the camera this frame.
     */
    private static double xRotOffset = 0.0, yRotOffset = 0.0;
    /**
     * Third-person recoil step: each per-frame spline delta is multiplied by 0.45 and then
     * clamped, e.g. a 3.0° pitch step becomes 1.35° and is cut to 0.85°; yaw is cut at 0.65°.
     */
    private static final float TPS_RECOIL_DELTA_SCALE = 0.45f;
    private static final float TPS_RECOIL_MAX_PITCH_STEP = 0.85f;
    private static final float TPS_RECOIL_MAX_YAW_STEP = 0.65f;
    /**
     * Flat factor on the recoil strength fed to the spline builder in third person, applied before
     * the streak scale.
     */
    private static final float TPS_RECOIL_BASE_INPUT_SCALE = 0.62f;

    // Lightweight anti-spiral: shorter time decay window + stronger streak clamp in TPS.
    private static final long TPS_RECOIL_STREAK_WINDOW_MS = 170L;
    /**
     * Automatic shots less than 170 ms apart raise the streak by one, up to 8; each step cuts 0.06
     * from the scale, floored at 0.58, so streak 5 gives 0.70 and streak 8 gives 0.52, raised to
     * 0.58.
     */
    private static final int TPS_RECOIL_STREAK_MAX = 8;
    private static final float TPS_RECOIL_STREAK_STEP = 0.060f;
    private static final float TPS_RECOIL_STREAK_MIN_SCALE = 0.58f;
    /**
     * Time and count of the streak; a shot that is not automatic, or that comes after the window,
     * resets the count to 0.
     */
    private static long tpsLastShotMillis = 0L;
    private static int tpsShotStreak = 0;

    /**
     * Keys in each player's persistent data: how many pumps are owed, the earliest game tick the
     * next may play, the tick of the latest qualifying shot, and the shot tick already answered
     * with a pump.
     */
    private static final String TAG_SHOTGUN_PUMP_PENDING = "epicarsenal:shotgun_pump_pending";
    private static final String TAG_SHOTGUN_PUMP_NEXT = "epicarsenal:shotgun_pump_next";
    private static final String TAG_SHOTGUN_PUMP_LAST_SHOT = "epicarsenal:shotgun_pump_last_shot";
    private static final String TAG_SHOTGUN_PUMP_LAST_PLAYED_SHOT = "epicarsenal:shotgun_pump_last_played_shot";
    /**
     * The first pump plays one tick after the shot and further pumps play four ticks apart, with
     * at most eight owed at once.
     */
    private static final int SHOTGUN_PUMP_DELAY_TICKS = 1;
    private static final int SHOTGUN_PUMP_CHAIN_INTERVAL_TICKS = 4;
    private static final int SHOTGUN_PUMP_MAX_PENDING = 8;

    /**
     * Blend time handed to the animator's play methods when forcing the pump animation.
     */
    private static final float FORCE_PLAY_BLEND = 0.12f;

    /**
     * Bodycam frame state: last frame's rotation and velocity, the nanoTime stamp used to measure
     * dt, an accumulated clock that drives the noise and the idle timer, and the clock value of
     * the last detected input.
     */
    private static boolean bodycamStateInitialized = false;
    private static float bodycamLastYaw = 0.0F;
    private static float bodycamLastPitch = 0.0F;
    private static double bodycamPrevVelocityX = 0.0;
    private static double bodycamPrevVelocityY = 0.0;
    private static double bodycamPrevVelocityZ = 0.0;
    private static double bodycamPrevTimeNs = -1.0;
    private static double bodycamTime = 0.0;
    private static double bodycamLastActionTime = 0.0;
    private static boolean bodycamPrevWasFirstPerson = true;

    // Filter damp states.
    private static double bodycamPrevVerticalVelocityPitchOffset = 0.0;
    /**
     * Each holds its filter output from the previous frame, fed back into damp as the source so
     * motion eases instead of snapping.
     */
    private static double bodycamPrevForwardVelocityPitchOffset = 0.0;
    private static double bodycamTurningRollTargetOffset = 0.0;
    private static double bodycamPrevStrafingRollOffset = 0.0;
    /**
     * The sway factor walks linearly toward a target of 0 or 1; the sway amplitude uses its cube.
     */
    private static double bodycamCameraSwayFactor = 0.0;
    private static double bodycamCameraSwayFactorTarget = 0.0;

    // Body-driven camera mount motion.
    private static double bodycamPosRight = 0.0;
    /**
     * Damped camera position offsets, added to the configured base offset each frame.
     */
    private static double bodycamPosUp = 0.0;
    private static double bodycamPosForward = 0.0;

    // Energy-based impulse states.
    private static double bodycamShotPitchKick = 0.0;
    /**
     * Kicks grow on shots and landings and decay back toward 0 through damp every frame.
     */
    private static double bodycamShotRollKick = 0.0;
    private static double bodycamShotYawKick = 0.0;
    private static double bodycamLandingKick = 0.0;
    /**
     * Whether the player stood on ground last frame, used to detect the landing edge.
     */
    private static boolean bodycamPrevOnGround = true;

    /**
     * Extra first-person roll, lerped toward zero or a target on every camera-angle event.
     */
    private static float firstPersonDodgeRollOffset = 0.0F;

    /**
     * Smoothing values passed to damp: each frame the filter closes 1 - smoothing^(2*dt) of the
     * gap, so smaller values converge faster; at 60 fps, 0.085 closes about 8% and 0.00004 about
     * 29%.
     */
    private static final double BODYCAM_BASE_VERTICAL_PITCH_SMOOTHING = 0.00004;
    private static final double BODYCAM_BASE_FORWARD_PITCH_SMOOTHING = 0.008;
    private static final double BODYCAM_BASE_TURNING_ROLL_ACCUMULATION = 0.0048;
    private static final double BODYCAM_BASE_TURNING_ROLL_INTENSITY = 1.25;
    private static final double BODYCAM_BASE_TURNING_ROLL_SMOOTHING = 0.0825;
    private static final double BODYCAM_BASE_STRAFING_ROLL_SMOOTHING = 0.008;
    /**
     * Fade-out time for the sway factor is this value times 0.25, i.e. 0.75 s from 1 to 0; fade-in
     * is fixed at 5 s.
     */
    private static final double BODYCAM_SWAY_FADING_SMOOTHNESS = 3.0;
    /**
     * Shot impulse: pitch grows by 0.52 per shot, while roll and yaw get a random amount within
     * ±0.12 and ±0.09.
     */
    private static final double BODYCAM_SHOT_PITCH_KICK = 0.52;
    private static final double BODYCAM_SHOT_ROLL_RANDOM = 0.24;
    private static final double BODYCAM_SHOT_YAW_RANDOM = 0.18;
    /**
     * Landing impulse is the previous frame's downward speed times 3.4, capped at 3.6; e.g. -0.4
     * blocks per tick gives 1.36.
     */
    private static final double BODYCAM_LANDING_IMPULSE_SCALE = 3.4;
    private static final double BODYCAM_LANDING_IMPULSE_CLAMP = 3.6;
    private static final double BODYCAM_SHOT_PITCH_DAMP = 0.085;
    private static final double BODYCAM_SHOT_ROLL_DAMP = 0.095;
    private static final double BODYCAM_SHOT_YAW_DAMP = 0.095;
    private static final double BODYCAM_LANDING_DAMP = 0.075;
    private static final double BODYCAM_POS_DAMP_RIGHT = 0.060;
    private static final double BODYCAM_POS_DAMP_UP = 0.055;
    private static final double BODYCAM_POS_DAMP_FORWARD = 0.065;

    /**
     * Plays the recoil curves onto the Epic Fight camera by applying only the difference between
     * the current and previous samples, so the deltas summed over frames move the camera by the
     * whole curve without reapplying earlier parts.
     */
    public static void onEpicFightCameraSetupEnd(BuildCameraTransform.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // During a first-person dodge, the camera is pinned to the player's own rotation and
        // recoil is not sampled, so xRotO and yRotO keep their last values.
        if (mc.player != null && mc.options.getCameraType().isFirstPerson() && PerspectiveManager.getInstance().isFirstPersonDodgeActive()) {
            EpicFightCameraAPI epicFightCamera = EpicFightCameraAPI.getInstance();
            if (epicFightCamera != null) {
                epicFightCamera.setCameraXRot(mc.player.getXRot());
                epicFightCamera.setCameraYRot(mc.player.getYRot());
            }
            return;
        }

        // Elapsed ms since the last shot; before any shot the splines are null and both blocks
        // below are skipped.
        long timeTotal = System.currentTimeMillis() - shootTimeStamp;
        EpicFightCameraAPI epicFightCamera = EpicFightCameraAPI.getInstance();
        boolean thirdPerson = isThirdPersonRecoilCamera();

        // isValidPoint limits sampling to the curve's knot range, so recoil stops changing once
        // the curve ends.
        if (pitchSplineFunction != null && pitchSplineFunction.isValidPoint(timeTotal)) {
            double value = pitchSplineFunction.value(timeTotal);
            // Only the change since the previous sample is applied; e.g. samples of 1.2 then 2.0
            // add 0.8 this frame.
            xRotOffset = (float) (value - xRotO);
            if (thirdPerson) {
                xRotOffset = Mth.clamp(xRotOffset * TPS_RECOIL_DELTA_SCALE,
                        -TPS_RECOIL_MAX_PITCH_STEP, TPS_RECOIL_MAX_PITCH_STEP);
            }
            // Subtracting lowers xRot, which in Minecraft tilts the view upward for a positive
            // delta.
            epicFightCamera.setCameraXRot((float) (epicFightCamera.getCameraXRot() - xRotOffset));
            // The raw value is stored even when the step was clamped, so the clamped-off part is
            // dropped rather than carried into later frames.
            xRotO = value;
        }

        if (yawSplineFunction != null && yawSplineFunction.isValidPoint(timeTotal)) {
            double value = yawSplineFunction.value(timeTotal);
            yRotOffset = (float) (value - yRotO);
            if (thirdPerson) {
                yRotOffset = Mth.clamp(yRotOffset * TPS_RECOIL_DELTA_SCALE,
                        -TPS_RECOIL_MAX_YAW_STEP, TPS_RECOIL_MAX_YAW_STEP);
            }
            epicFightCamera.setCameraYRot((float) (epicFightCamera.getCameraYRot() - yRotOffset));
            yRotO = value;
        }
    }

    /**
     * Runs at lowest priority and adds to the angles already in the event. Every exit that
     * disqualifies the bodycam wipes its state, so the next qualifying frame starts from fresh
     * baselines instead of a stale dt or yaw.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onViewportCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!EpicArsenalConfig.BODYCAM_MODE.get()) {
            resetBodycamState();
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) {
            resetBodycamState();
            return;
        }
        if (realCameraOwnsFirstPerson(mc)) {
            resetBodycamState();
            return;
        }
        if (!mc.options.getCameraType().isFirstPerson()) {
            resetBodycamState();
            return;
        }

        ItemStack bodycamStack = player.getMainHandItem();
        // Applies to gun items (IGun) and to items whose Epic Fight capability is a weapon
        // capability.
        boolean applyBodycam = bodycamStack.getItem() instanceof IGun
                || EpicFightCapabilities.ITEM_CAPABILITY_PROVIDER.get(bodycamStack.getItem()) instanceof WeaponCapability;
        if (!applyBodycam) {
            resetBodycamState();
            return;
        }
        // During a first-person dodge the filters are re-seeded from the player instead of being
        // advanced, so no yaw delta or landing kick builds up during the move.
        if (PerspectiveManager.getInstance().isFirstPersonDodgeActive()) {
            stabilizeBodycamForFirstPersonDodge(player);
            return;
        }
        Camera camera = event.getCamera();

        // dt is the real frame time: 1/60 s on the first frame, otherwise clamped to 1/240..1/20
        // s, so a long pause or hitch advances the filters by at most 50 ms.
        double nowNs = System.nanoTime();
        double dt;
        if (bodycamPrevTimeNs <= 0.0) {
            dt = 1.0 / 60.0;
        } else {
            dt = (nowNs - bodycamPrevTimeNs) / 1_000_000_000.0;
            dt = Mth.clamp(dt, 1.0 / 240.0, 1.0 / 20.0);
        }
        bodycamPrevTimeNs = nowNs;
        bodycamTime += dt;

        float currentYaw = player.getYRot();
        float currentPitch = player.getXRot();
        double velX = player.getDeltaMovement().x;
        double velY = player.getDeltaMovement().y;
        double velZ = player.getDeltaMovement().z;
        double horizontalSpeed = Math.sqrt(velX * velX + velZ * velZ);
        // The interpolated walk distance drives the head-bob phase between ticks.
        float walk = Mth.lerp((float) event.getPartialTick(), player.walkDistO, player.walkDist);
        // 0 when standing and 1 at or above about 0.143 blocks per tick; e.g. a speed of 0.1 gives
        // 0.7.
        double moveFactor = Mth.clamp(horizontalSpeed * 7.0, 0.0, 1.0);

        // Set defaults
        if (!bodycamStateInitialized) {
            // On the first qualifying frame after a reset, current values become the baselines, so
            // the change checks below see no movement.
            bodycamStateInitialized = true;
            bodycamLastYaw = currentYaw;
            bodycamLastPitch = currentPitch;
            bodycamPrevVelocityX = velX;
            bodycamPrevVelocityY = velY;
            bodycamPrevVelocityZ = velZ;
            bodycamLastActionTime = bodycamTime;
            bodycamPrevWasFirstPerson = true;
            bodycamPrevOnGround = player.onGround();
        }

        // Any change in velocity or rotation above 0.0001 counts as activity and restarts the idle
        // timer that holds sway off.
        if (Math.abs(velX - bodycamPrevVelocityX) > 0.0001
                || Math.abs(velY - bodycamPrevVelocityY) > 0.0001
                || Math.abs(velZ - bodycamPrevVelocityZ) > 0.0001
                || Math.abs(Mth.wrapDegrees(currentYaw - bodycamLastYaw)) > 0.0001F
                || Math.abs(currentPitch - bodycamLastPitch) > 0.0001F) {
            bodycamLastActionTime = bodycamTime;
        }

        // Rotates world velocity by yaw: relativeZ is the speed along the facing direction and
        // relativeX is the sideways part, so forward pitch and strafe roll follow the player's own
        // axes.
        double yawRadians = Math.toRadians(currentYaw);
        double cos = Math.cos(yawRadians);
        double sin = Math.sin(yawRadians);
        double relativeX = velX * cos + velZ * sin;
        double relativeZ = -velX * sin + velZ * cos;

        // Update motion for bob strength.
        double verticalVelocityPitchFactor = 2.5 * EpicArsenalConfig.BODYCAM_BOB_STRENGTH.get();
        double verticalVelocitySmoothingFactor = 1.0;
        // Target pitch follows vertical speed times 2.5 times the bob-strength setting.
        double verticalTargetOffset = velY * verticalVelocityPitchFactor;
        double verticalSmoothing = BODYCAM_BASE_VERTICAL_PITCH_SMOOTHING * verticalVelocitySmoothingFactor;
        double verticalOffset = damp(bodycamPrevVerticalVelocityPitchOffset, verticalTargetOffset, verticalSmoothing, dt);
        bodycamPrevVerticalVelocityPitchOffset = verticalOffset;

        // Update motion for sway strength.
        double forwardVelocityPitchFactor = 7.0 * EpicArsenalConfig.BODYCAM_SWAY_STRENGTH.get();
        double horizontalVelocitySmoothingFactor = 1.0;
        // Forward speed times 7 times the sway-strength setting sets the lean target.
        double forwardTargetOffset = relativeZ * forwardVelocityPitchFactor;
        double forwardSmoothing = BODYCAM_BASE_FORWARD_PITCH_SMOOTHING * horizontalVelocitySmoothingFactor;
        double forwardOffset = damp(bodycamPrevForwardVelocityPitchOffset, forwardTargetOffset, forwardSmoothing, dt);
        bodycamPrevForwardVelocityPitchOffset = forwardOffset;

        // Hip-lean roll driven by turn velocity.
        double turningRollSmoothing = EpicArsenalConfig.BODYCAM_BOB_STRENGTH.get();
        double turningRollIntensity = EpicArsenalConfig.BODYCAM_ROLL_STRENGTH.get();
        double turningRollAccumulation = EpicArsenalConfig.BODYCAM_SWAY_STRENGTH.get();
        double decaySmoothing = BODYCAM_BASE_TURNING_ROLL_SMOOTHING * turningRollSmoothing;
        double intensity = BODYCAM_BASE_TURNING_ROLL_INTENSITY * turningRollIntensity;
        double accumulation = BODYCAM_BASE_TURNING_ROLL_ACCUMULATION * turningRollAccumulation;

        // Raw yaw change since the previous frame, in degrees.
        double yawDelta = bodycamLastYaw - currentYaw;
        if (!bodycamPrevWasFirstPerson) {
            yawDelta = 0.0;
        }

        // The turn accumulator first decays toward 0, then gains yawDelta times accumulation, and
        // is kept within ±1; e.g. with sway strength 1, a 50° turn in one frame adds 0.24.
        bodycamTurningRollTargetOffset = damp(bodycamTurningRollTargetOffset, 0.0, decaySmoothing, dt);
        bodycamTurningRollTargetOffset = Mth.clamp(bodycamTurningRollTargetOffset + yawDelta * accumulation, -1.0, 1.0);
        // The eased magnitude keeps its sign: an accumulator of 0.25 gives 0.0625 and 0.75 gives
        // 0.9375, before intensity (1.25 times roll strength) scales it.
        double rollTurnValue = Mth.clamp((float) turningEasing(Math.abs(bodycamTurningRollTargetOffset)), 0.0F, 1.0F)
                * intensity * Math.signum(bodycamTurningRollTargetOffset);

        // Update motion for roll strength.
        double strafingRollFactor = 10.0 * EpicArsenalConfig.BODYCAM_ROLL_STRENGTH.get();
        // The strafe-roll target is the sideways speed times 10 times roll strength, negated.
        double strafeTarget = -relativeX * strafingRollFactor;
        double strafeSmoothing = BODYCAM_BASE_STRAFING_ROLL_SMOOTHING * horizontalVelocitySmoothingFactor;
        double strafeOffset = damp(bodycamPrevStrafingRollOffset, strafeTarget, strafeSmoothing, dt);
        bodycamPrevStrafingRollOffset = strafeOffset;

        // Camera sway strength ease-in/out.
        if (bodycamTime - bodycamLastActionTime < 0.15) {
            bodycamCameraSwayFactorTarget = 0.0;
        } else if (bodycamCameraSwayFactor == bodycamCameraSwayFactorTarget) {
            bodycamCameraSwayFactorTarget = 1.0;
        }

        double fadeLength = bodycamCameraSwayFactorTarget > 0.0
                ? 5.0
                : BODYCAM_SWAY_FADING_SMOOTHNESS * 0.25;
        // Linear step per frame: dt over 5 s when fading in, or over 0.75 s when fading out.
        double fadeStep = fadeLength > 0.0 ? (dt / fadeLength) : 1.0;
        bodycamCameraSwayFactor = stepTowards(bodycamCameraSwayFactor, bodycamCameraSwayFactorTarget, fadeStep);

        float noiseTime = (float) (bodycamTime * 0.16);
        double swayIntensity = 0.6 * EpicArsenalConfig.BODYCAM_SWAY_STRENGTH.get();
        // Cubing the factor keeps sway faint early in the fade-in; a factor of 0.5 gives an eighth
        // of the full amplitude.
        double scaledSway = swayIntensity * Math.pow(bodycamCameraSwayFactor, 3.0);

        // One noise sample per axis, with the slow clock as the first coordinate and a fixed
        // second coordinate per axis so the three curves differ.
        double noisePitch = SimplexNoise.noise(noiseTime, 420.0F);
        double noiseYaw = SimplexNoise.noise(noiseTime, 1337.0F);
        double noiseRoll = SimplexNoise.noise(noiseTime, 6969.0F);

        // Energy-based shake states.
        boolean onGround = player.onGround();
        // A landing is the frame the player becomes grounded after falling faster than 0.08 blocks
        // per tick on the previous frame.
        if (onGround && !bodycamPrevOnGround && bodycamPrevVelocityY < -0.08) {
            bodycamLandingKick += Mth.clamp(-bodycamPrevVelocityY * BODYCAM_LANDING_IMPULSE_SCALE, 0.0, BODYCAM_LANDING_IMPULSE_CLAMP);
        }
        bodycamPrevOnGround = onGround;

        // All kicks decay every frame, including a landing kick on the frame it was added.
        bodycamShotPitchKick = damp(bodycamShotPitchKick, 0.0, BODYCAM_SHOT_PITCH_DAMP, dt);
        bodycamShotRollKick = damp(bodycamShotRollKick, 0.0, BODYCAM_SHOT_ROLL_DAMP, dt);
        bodycamShotYawKick = damp(bodycamShotYawKick, 0.0, BODYCAM_SHOT_YAW_DAMP, dt);
        bodycamLandingKick = damp(bodycamLandingKick, 0.0, BODYCAM_LANDING_DAMP, dt);

        // The absolute sine of the walk distance gives two bumps per cycle, scaled by moveFactor
        // so the bob disappears when standing.
        double bobSin = Math.sin(walk * 0.92);
        double bobAbs = Math.abs(bobSin);

        // Position targets mix velocity, yaw change and the kicks; the three outputs are then
        // damped, so the mount lags behind them.
        double targetPosRight = (-relativeX * 0.060)
                + Mth.wrapDegrees(bodycamLastYaw - currentYaw) * 0.0015
                + bodycamShotYawKick * 0.018;
        double targetPosUp = (-velY * 0.030)
                + bobAbs * 0.018 * moveFactor
                + bodycamLandingKick * -0.012
                + bodycamShotPitchKick * 0.010;
        double targetPosForward = (-relativeZ * 0.030)
                + (-bobAbs * 0.012 * moveFactor)
                + bodycamLandingKick * -0.016
                + bodycamShotPitchKick * -0.020;

        bodycamPosRight = damp(bodycamPosRight, targetPosRight, BODYCAM_POS_DAMP_RIGHT, dt);
        bodycamPosUp = damp(bodycamPosUp, targetPosUp, BODYCAM_POS_DAMP_UP, dt);
        bodycamPosForward = damp(bodycamPosForward, targetPosForward, BODYCAM_POS_DAMP_FORWARD, dt);

        // The final angles add every layer to the configured pitch offset; landings and shots
        // pitch and roll the view until their kicks decay.
        double finalPitch = verticalOffset
                + forwardOffset
                + noisePitch * scaledSway
                + EpicArsenalConfig.BODYCAM_PITCH_OFFSET.get()
                + bodycamShotPitchKick * 1.55
                + bodycamLandingKick * 1.05;

        double finalYaw = noiseYaw * scaledSway + bodycamShotYawKick * 1.15;

        double finalRoll = rollTurnValue
                + strafeOffset
                + noiseRoll * scaledSway
                + bodycamShotRollKick * 1.55
                + bodycamLandingKick * 0.45;

        // The configured base offset plus the damped motion is applied through the camera invoker
        // mixin.
        double[] offset = getBodycamOffset();
        ((CameraMoveInvokerMixin) camera).epicarsenal$move(
                (float) (offset[2] + bodycamPosForward),
                (float) (offset[1] + bodycamPosUp),
                (float) (offset[0] + bodycamPosRight)
        );

        // Added to the event's angles rather than replacing them, so earlier adjustments are kept.
        event.setYaw((float) (event.getYaw() + finalYaw));
        event.setPitch((float) (event.getPitch() + finalPitch));
        event.setRoll((float) (event.getRoll() + finalRoll));

        // Baselines for the next frame's yaw delta, idle check and landing test.
        bodycamLastYaw = currentYaw;
        bodycamLastPitch = currentPitch;
        bodycamPrevVelocityX = velX;
        bodycamPrevVelocityY = velY;
        bodycamPrevVelocityZ = velZ;
        bodycamPrevWasFirstPerson = true;
    }

    /**
     * Applies perspective-transition offsets and the first-person dodge roll. Yaw and pitch
     * transition offsets apply in both perspectives; roll applies only in first person.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onViewportPerspectiveTransition(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();
        if (realCameraOwnsFirstPerson(mc)) {
            return;
        }
        boolean firstPerson = mc.options.getCameraType().isFirstPerson();

        if (PerspectiveTransitionEffects.isActive()) {
            float rollOffset = PerspectiveTransitionEffects.getRollOffsetDegrees();
            float yawOffset = PerspectiveTransitionEffects.getYawOffsetDegrees();
            float pitchOffset = PerspectiveTransitionEffects.getPitchOffsetDegrees();

            event.setYaw(event.getYaw() + yawOffset);
            event.setPitch(event.getPitch() + pitchOffset);
            if (firstPerson) {
                event.setRoll(event.getRoll() + rollOffset);
            }
        }

        // Outside first person or without a player, the dodge roll decays by a quarter per event
        // and the roll is forced to 0, which also drops any roll set earlier for this event.
        if (mc.player == null || !firstPerson) {
            firstPersonDodgeRollOffset = Mth.lerp(0.25F, firstPersonDodgeRollOffset, 0.0F);
            event.setRoll(0.0F);
            return;
        }

        boolean firstPersonDodge = PerspectiveManager.getInstance().isFirstPersonDodgeActive();
        // While dodging in first person, yaw and pitch are reset to the player's own rotation and
        // roll to 0, overriding any offsets added earlier for this event; the dodge roll below is
        // then added when the camera follows it.
        if (firstPersonDodge) {
            event.setYaw(mc.player.getYRot());
            event.setPitch(mc.player.getXRot());
            event.setRoll(0.0F);
        }

        if (EpicArsenalConfig.FIRST_PERSON_DODGE_CAMERA_FOLLOWS_ROLL.get() && firstPersonDodge) {
            double yawRadians = Math.toRadians(mc.player.getYRot());
            double rightX = Math.cos(yawRadians);
            double rightZ = Math.sin(yawRadians);
            double lateralVelocity = mc.player.getDeltaMovement().x * rightX + mc.player.getDeltaMovement().z * rightZ;
            float targetRoll = (float) Mth.clamp(-lateralVelocity * 36.0, -15.0, 15.0);
            firstPersonDodgeRollOffset = Mth.lerp(0.35F, firstPersonDodgeRollOffset, targetRoll);
        } else {
            firstPersonDodgeRollOffset = Mth.lerp(0.25F, firstPersonDodgeRollOffset, 0.0F);
        }

        // Offsets below 0.01° are left off; a lerp of 0.25 per event shrinks e.g. 10° to 7.5° and
        // then 5.6°.
        if (Math.abs(firstPersonDodgeRollOffset) > 0.01F) {
            event.setRoll(event.getRoll() + firstPersonDodgeRollOffset);
        }

        if (!EpicArsenalConfig.FIRST_PERSON_DODGE_CAMERA_FOLLOWS_ROLL.get() && mc.player != null && firstPerson && PerspectiveManager.getInstance().isFirstPersonDodgeActive()) {
            event.setRoll(0.0F);
        }
    }

    /**
     * Adds the transition's FOV offset to the modifier while a transition runs; skipped when the
     * other camera mod owns first person.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPerspectiveTransitionFov(ComputeFovModifierEvent event) {
        if (realCameraOwnsFirstPerson(Minecraft.getInstance())) {
            return;
        }
        if (!PerspectiveTransitionEffects.isActive()) return;
        float fovOffset = PerspectiveTransitionEffects.getFovOffsetDegrees();
        event.setNewFovModifier(event.getFovModifier() + fovOffset);
    }

    /**
     * Client-side fire handler: feeds the bodycam with the local player's shots, queues pumps for
     * every shooter, and for the local player in Epic Fight TPS mode builds new recoil curves.
     */
    @SubscribeEvent
    public static void initialCameraRecoil(GunFireEvent event) {
        if (!event.getLogicalSide().isClient()) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        LivingEntity shooter = event.getShooter();
        LocalPlayer player = mc.player;
        if (!realCameraOwnsFirstPerson(mc) && shooter.equals(player)) {
            notifyBodycamAction();
            applyBodycamShotImpulse();
        }

        // Other players only get pump scheduling; curves are built for the local player alone.
        if (shooter instanceof AbstractClientPlayer other && !shooter.equals(player)) {
            queueShotgunPump(other);
            return;
        }

        if (!shooter.equals(player)) {
            return;
        }
        queueShotgunPump(player);

        // Curves are built only in Epic Fight TPS mode, where the camera hook consumes them.
        if (!EpicFightCameraAPI.getInstance().isTPSMode()) {
            return;
        }

        ItemStack mainHandItem = player.getMainHandItem();
        if (!(mainHandItem.getItem() instanceof IGun iGun)) {
            return;
        }
        IGunOperator gunOperator = IGunOperator.fromLivingEntity(player);
        AttachmentCacheProperty cacheProperty = gunOperator.getCacheProperty();
        if (cacheProperty == null) {
            return;
        }
        ResourceLocation gunId = iGun.getGunId(mainHandItem);
        Optional<ClientGunIndex> gunIndexOptional = TimelessAPI.getClientGunIndex(gunId);
        if (gunIndexOptional.isEmpty()) {
            return;
        }

        ClientGunIndex gunIndex = gunIndexOptional.get();
        GunData gunData = gunIndex.getGunData();
        ParameterizedCachePair<Float, Float> attachmentRecoilModifier = cacheProperty.getCache(RecoilModifier.ID);
        IClientPlayerGunOperator clientPlayerGunOperator = IClientPlayerGunOperator.fromLocalPlayer(player);

        float partialTicks = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true);
        float aimingProgress = clientPlayerGunOperator.getClientAimingProgress(partialTicks);
        float zoom = iGun.getAimingZoom(mainHandItem);
        // Aiming scales recoil down by the capped square root of zoom: fully aimed at zoom 4 gives
        // 1/1.5 ≈ 0.67, while unaimed gives 1.
        float aimingRecoilModifier = 1.0f - aimingProgress + aimingProgress / ((float) Math.min(Math.sqrt(zoom), 1.5f));

        if (isThirdPersonRecoilCamera()) {
            long nowMs = System.currentTimeMillis();
            // TPS anti-spiral: only sustained automatic fire raises recoil streak.
            if (isSustainedAutomaticFireMode(mainHandItem) && nowMs - tpsLastShotMillis <= TPS_RECOIL_STREAK_WINDOW_MS) {
                tpsShotStreak = Math.min(TPS_RECOIL_STREAK_MAX, tpsShotStreak + 1);
            } else {
                tpsShotStreak = 0;
            }
            tpsLastShotMillis = nowMs;

            // Example: streak 3 gives a scale of 0.82, so recoil strength becomes 0.62 * 0.82 ≈
            // 0.51 of the aimed value.
            float streakScale = Math.max(TPS_RECOIL_STREAK_MIN_SCALE,
                    1.0f - tpsShotStreak * TPS_RECOIL_STREAK_STEP);
            // In third person, reduce the additional recoil to help recover the field of view faster.
            aimingRecoilModifier = aimingRecoilModifier * TPS_RECOIL_BASE_INPUT_SCALE * streakScale;
        }
        // The swimming pose while not swimming is the crawl state, which uses the gun's crawl
        // multiplier.
        if (!player.isSwimming() && player.getPose() == Pose.SWIMMING) {
            aimingRecoilModifier *= gunData.getCrawlRecoilMultiplier();
        }

        // Attachment modifiers transform the scaled strength separately for pitch (left) and yaw
        // (right) before the curves are generated.
        pitchSplineFunction = gunData.getRecoil().genPitchSplineFunction((float) attachmentRecoilModifier.left().eval(aimingRecoilModifier));
        yawSplineFunction = gunData.getRecoil().genYawSplineFunction((float) attachmentRecoilModifier.right().eval(aimingRecoilModifier));

        // A new timestamp and zeroed previous samples restart curve playback from the start.
        shootTimeStamp = System.currentTimeMillis();
        xRotO = 0.0;
        yRotO = 0.0;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.isPaused()) return;

        for (AbstractClientPlayer player : mc.level.players()) {
            tickShotgunPump(player);
        }
    }

    /**
     * Plays one owed pump when its tick is due and there is a shot newer than the last answered
     * one, then schedules the next four ticks later if more are owed. Because the answered tick
     * then matches the shot tick, the remaining pumps wait for a later shot; several shots in one
     * tick yield one pump.
     */
    private static void tickShotgunPump(AbstractClientPlayer player) {
        ItemStack stack = player.getMainHandItem();
        GunStyles style = GunCapability.getGunStyle(stack);
        boolean isShotgunStyle = (style == GunStyles.SHOTGUN || style == GunStyles.SHOTGUN_ALT);
        boolean isPumpShotgun = isShotgunStyle && isPumpShotgun(stack);

        // Switching away from a pump shotgun clears the owed count and the schedule, but keeps the
        // shot ticks.
        if (!isPumpShotgun) {
            player.getPersistentData().putInt(TAG_SHOTGUN_PUMP_PENDING, 0);
            player.getPersistentData().putLong(TAG_SHOTGUN_PUMP_NEXT, 0);
            return;
        }

        long now = player.level().getGameTime();

        // Missing keys read as 0, which means nothing owed and no schedule.
        int pending = player.getPersistentData().getInt(TAG_SHOTGUN_PUMP_PENDING);
        long nextTick = player.getPersistentData().getLong(TAG_SHOTGUN_PUMP_NEXT);

        long shotTick = player.getPersistentData().getLong(TAG_SHOTGUN_PUMP_LAST_SHOT);
        long playedShotTick = player.getPersistentData().getLong(TAG_SHOTGUN_PUMP_LAST_PLAYED_SHOT);

        // One-shot per shot tick: if no new shot after previous pump, do nothing.
        if (pending > 0 && nextTick > 0 && now >= nextTick && shotTick > 0 && shotTick != playedShotTick) {
            forcePlayShotgunGuncock(player);
            player.getPersistentData().putLong(TAG_SHOTGUN_PUMP_LAST_PLAYED_SHOT, shotTick);
            pending -= 1;
            player.getPersistentData().putInt(TAG_SHOTGUN_PUMP_PENDING, pending);
            player.getPersistentData().putLong(TAG_SHOTGUN_PUMP_NEXT, pending > 0 ? now + SHOTGUN_PUMP_CHAIN_INTERVAL_TICKS : 0);
        }
    }

    /**
     * Reaches the Epic Fight animator by reflection and tries play methods in order:
     * playAnimationAt with forced layer and priority, then two-argument playAnimation, then
     * playAnimationInstantly; the first one found is used. Any failure, including exceptions from
     * invoke, is logged and ignored.
     */
    private static void forcePlayShotgunGuncock(AbstractClientPlayer player) {
        try {
            PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
            if (patch == null) return;

            Object animator = invokeNoArgs(patch, "getAnimator");
            if (animator == null) return;

            // Clears the shot living motion before the pump plays.
            resetShotgunShotMotion(player);

            Object animation = EpicArsenalAnimations.SHOTGUN_GUNCOCK;

            // Prefer full playAnimationAt(animation, blend, layer, priority) and force layer/priority.
            Method playAt = findMethod(animator.getClass(), "playAnimationAt", 4);
            if (playAt != null) {
                Class<?>[] params = playAt.getParameterTypes();
                // Layer and priority come from the method's own parameter types; names earlier in
                // each list win, and if none match, the first enum constant is used.
                Object layer = resolveEnumFromParamsPreferred(params, 2, new String[]{"COMPOSITE_LAYER", "COMPOSITE", "ANIMATION", "BASE_LAYER", "ACTION", "UPPER", "BASE", "MAIN"});
                Object priority = resolveEnumFromParamsPreferred(params, 3, new String[]{"HIGHEST", "HIGH", "NORMAL", "DEFAULT", "LOW"});
                // If either parameter is not an enum, this overload is skipped and the fallbacks
                // are tried.
                if (layer != null && priority != null) {
                    playAt.invoke(animator, animation, FORCE_PLAY_BLEND, layer, priority);
                    LOGGER.info("[EpicArsenal-Debug] shotgunPump using playAnimationAt");
                    return;
                }
            }

            // Fallback API #2: playAnimation(animation, blend)
            Method play = findMethod(animator.getClass(), "playAnimation", 2);
            if (play != null) {
                play.invoke(animator, animation, FORCE_PLAY_BLEND);
                LOGGER.info("[EpicArsenal-Debug] shotgunPump using playAnimation");
                return;
            }

            // Fallback API #3: playAnimationInstantly(animation)
            Method playInstant = findMethod(animator.getClass(), "playAnimationInstantly", 1);
            if (playInstant != null) {
                playInstant.invoke(animator, animation);
                LOGGER.info("[EpicArsenal-Debug] shotgunPump using playAnimationInstantly");
                return;
            }

            LOGGER.info("[EpicArsenal-Debug] shotgunPump failed to find play method");
        } catch (Throwable t) {
            LOGGER.info("[EpicArsenal-Debug] shotgunPump error={}", t.toString());
        }
    }

    /**
     * Counts one more owed pump, capped at 8; the first pump is due next tick unless a future
     * schedule already exists. The shot tick recorded here is what allows tickShotgunPump to play.
     */
    private static void queueShotgunPump(AbstractClientPlayer player) {
        ItemStack mainHandItem = player.getMainHandItem();
        GunStyles style = GunCapability.getGunStyle(mainHandItem);
        if ((style == GunStyles.SHOTGUN || style == GunStyles.SHOTGUN_ALT) && isPumpShotgun(mainHandItem)) {
            long now = player.level().getGameTime();
            int pending = player.getPersistentData().getInt(TAG_SHOTGUN_PUMP_PENDING);
            pending = Math.min(SHOTGUN_PUMP_MAX_PENDING, pending + 1);
            player.getPersistentData().putInt(TAG_SHOTGUN_PUMP_PENDING, pending);

            long nextTick = player.getPersistentData().getLong(TAG_SHOTGUN_PUMP_NEXT);
            // A schedule still in the future is kept, so rapid shots do not push the pump back.
            if (nextTick <= now) {
                nextTick = now + SHOTGUN_PUMP_DELAY_TICKS;
            }
            player.getPersistentData().putLong(TAG_SHOTGUN_PUMP_NEXT, nextTick);
            player.getPersistentData().putLong(TAG_SHOTGUN_PUMP_LAST_SHOT, now);

            LOGGER.info("[EpicArsenal-Debug] shotgunPump queued style={} gun={} pending={} next={} shotTick={}",
                    style, getGunIdentity(mainHandItem), pending, nextTick, now);
        }
    }

    /**
     * Finds a one-argument resetMotion and picks its argument by parameter type: true for a
     * boolean, the SHOT motion for a LivingMotion; any other type is left alone.
     */
    private static void resetShotgunShotMotion(AbstractClientPlayer player) {
        try {
            PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
            if (patch == null) {
                return;
            }
            Object animator = invokeNoArgs(patch, "getAnimator");
            if (animator == null) {
                return;
            }

            Method reset = findMethod(animator.getClass(), "resetMotion", 1);
            if (reset == null) {
                return;
            }

            Class<?> param = reset.getParameterTypes()[0];
            if (param == boolean.class || param == Boolean.class) {
                reset.invoke(animator, true);
            } else if (LivingMotion.class.isAssignableFrom(param)) {
                reset.invoke(animator, LivingMotions.SHOT);
            }
        } catch (Throwable t) {
            LOGGER.info("[EpicArsenal-Debug] shotgunResetShotMotion failed {}", t.toString());
        }
    }

    /**
     * Pump shotguns are those whose identity string exactly equals an entry in the config list;
     * empty identities never match.
     */
    private static boolean isPumpShotgun(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        String identity = getGunIdentity(stack);
        if (identity.isEmpty()) {
            return false;
        }
        return EpicArsenalConfig.SHOTGUN_PUMP.get().stream().anyMatch(identity::equals);
    }

    /**
     * The identity is the gun id for modern kinetic gun items, falling back to the item registry
     * key when that id is null or the call throws; an empty stack gives an empty string.
     */
    private static String getGunIdentity(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return "";
        }

        if (stack.getItem() instanceof ModernKineticGunItem gunItem) {
            try {
                ResourceLocation gunId = gunItem.getGunId(stack);
                if (gunId != null) {
                    return gunId.toString();
                }
            } catch (Throwable ignored) {
                // Fallback to item registry id below.
            }
        }

        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return key == null ? "" : key.toString();
    }

    /**
     * Searches public methods (inherited ones included) first, then the class's own declared
     * methods, which are made accessible. Matches only by name and parameter count, so with
     * overloads the first one listed wins, and reflection lists methods in no fixed order.
     */
    private static Method findMethod(Class<?> cls, String name, int params) {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == params) {
                return m;
            }
        }
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == params) {
                m.setAccessible(true);
                return m;
            }
        }
        return null;
    }

    /**
     * Returns null both when the method is absent and when invoking it throws.
     */
    private static Object invokeNoArgs(Object target, String method) {
        try {
            Method m = findMethod(target.getClass(), method, 0);
            if (m == null) return null;
            return m.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns null when the index is out of range or the parameter is not an enum.
     */
    private static Object resolveEnumFromParamsPreferred(Class<?>[] params, int index, String[] preferred) {
        if (params == null || params.length <= index) return null;
        Class<?> cls = params[index];
        if (cls == null || !cls.isEnum()) return null;

        Object[] constants = cls.getEnumConstants();
        if (constants == null || constants.length == 0) return null;

        if (preferred != null) {
            for (String pref : preferred) {
                for (Object c : constants) {
                    if (c.toString().equalsIgnoreCase(pref)) return c;
                }
            }
        }
        return constants[0];
    }

    /**
     * Uses the first three configured values as the base offset; a shorter or null list falls back
     * to the built-in default.
     */
    private static double[] getBodycamOffset() {
        List<?> configured = EpicArsenalConfig.BODYCAM_POSITION_OFFSET.get();
        if (configured != null && configured.size() >= 3) {
            return new double[]{((Number) configured.get(0)).doubleValue(), ((Number) configured.get(1)).doubleValue(), ((Number) configured.get(2)).doubleValue()};
        }
        return new double[]{0.0, -0.10, 0.03};
    }

    /**
     * Returns every bodycam state to its start value, including the timestamp and clock, so the
     * next qualifying frame re-initialises its baselines and uses a dt of 1/60 s.
     */
    private static void resetBodycamState() {
        bodycamStateInitialized = false;
        bodycamLastYaw = 0.0F;
        bodycamLastPitch = 0.0F;
        bodycamPrevVelocityX = 0.0;
        bodycamPrevVelocityY = 0.0;
        bodycamPrevVelocityZ = 0.0;
        bodycamPrevTimeNs = -1.0;
        bodycamTime = 0.0;
        bodycamLastActionTime = 0.0;
        bodycamPrevWasFirstPerson = true;
        bodycamPrevVerticalVelocityPitchOffset = 0.0;
        bodycamPrevForwardVelocityPitchOffset = 0.0;
        bodycamTurningRollTargetOffset = 0.0;
        bodycamPrevStrafingRollOffset = 0.0;
        bodycamCameraSwayFactor = 0.0;
        bodycamCameraSwayFactorTarget = 0.0;
        bodycamPosRight = 0.0;
        bodycamPosUp = 0.0;
        bodycamPosForward = 0.0;
        bodycamShotPitchKick = 0.0;
        bodycamShotRollKick = 0.0;
        bodycamShotYawKick = 0.0;
        bodycamLandingKick = 0.0;
        bodycamPrevOnGround = true;
    }

    /**
     * Rebaselines rotation, velocity and ground state and zeroes the filters, positions and kicks,
     * but keeps the clock, sway factor and frame timestamp, so sway resumes where it was and the
     * first dt afterwards is clamped to 1/20 s.
     */
    private static void stabilizeBodycamForFirstPersonDodge(LocalPlayer player) {
        bodycamStateInitialized = true;
        bodycamLastYaw = player.getYRot();
        bodycamLastPitch = player.getXRot();
        bodycamPrevVelocityX = player.getDeltaMovement().x;
        bodycamPrevVelocityY = player.getDeltaMovement().y;
        bodycamPrevVelocityZ = player.getDeltaMovement().z;
        bodycamLastActionTime = bodycamTime;
        bodycamPrevWasFirstPerson = true;
        bodycamPrevVerticalVelocityPitchOffset = 0.0;
        bodycamPrevForwardVelocityPitchOffset = 0.0;
        bodycamTurningRollTargetOffset = 0.0;
        bodycamPrevStrafingRollOffset = 0.0;
        bodycamPosRight = 0.0;
        bodycamPosUp = 0.0;
        bodycamPosForward = 0.0;
        bodycamShotPitchKick = 0.0;
        bodycamShotRollKick = 0.0;
        bodycamShotYawKick = 0.0;
        bodycamLandingKick = 0.0;
        bodycamPrevOnGround = player.onGround();
    }

    /**
     * Restarts the idle timer so sway fades out after a shot.
     */
    private static void notifyBodycamAction() {
        bodycamLastActionTime = bodycamTime;
    }

    /**
     * Adds shot kicks only when the bodycam would run: player present, bodycam on, first person
     * not handed to the other camera mod, and a gun in the main hand.
     */
    private static void applyBodycamShotImpulse() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        if (realCameraOwnsFirstPerson(mc)) {
            return;
        }
        if (!EpicArsenalConfig.BODYCAM_MODE.get()) {
            return;
        }
        if (!mc.options.getCameraType().isFirstPerson()) {
            return;
        }
        ItemStack stack = mc.player.getMainHandItem();
        if (!(stack.getItem() instanceof IGun)) {
            return;
        }
        bodycamShotPitchKick += BODYCAM_SHOT_PITCH_KICK;
        bodycamShotRollKick += (mc.player.getRandom().nextDouble() - 0.5) * BODYCAM_SHOT_ROLL_RANDOM;
        bodycamShotYawKick += (mc.player.getRandom().nextDouble() - 0.5) * BODYCAM_SHOT_YAW_RANDOM;
    }

    /**
     * True only when the other camera mod is loaded and the view is first person.
     */
    private static boolean realCameraOwnsFirstPerson(Minecraft mc) {
        return REAL_CAMERA_LOADED && mc != null && mc.options.getCameraType().isFirstPerson();
    }

    /**
     * Third-person recoil rules apply only outside first person with Epic Fight TPS mode on.
     */
    private static boolean isThirdPersonRecoilCamera() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) {
            return false;
        }
        if (mc.options.getCameraType().isFirstPerson()) {
            return false;
        }
        EpicFightCameraAPI camera = EpicFightCameraAPI.getInstance();
        return camera != null && camera.isTPSMode();
    }

    private static boolean isSustainedAutomaticFireMode(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        // Items without gun data count as non-automatic, which resets the streak.
        if (!(stack.getItem() instanceof GunItemDataAccessor accessor)) {
            return false;
        }
        FireMode mode = accessor.getFireMode(stack);
        if (mode == null) {
            return false;
        }
        String name = mode.name().toLowerCase();
        // Matches fire modes whose name contains "auto" or "full".
        return name.contains("auto") || name.contains("full");
    }

    /**
     * t is clamped to 0..1, so the result stays between source and target.
     */
    private static double lerp(double source, double target, double t) {
        return source + (target - source) * Mth.clamp(t, 0.0, 1.0);
    }

    /**
     * Frame-rate independent: since (s²)^a·(s²)^b = (s²)^(a+b), two frames of dt/2 end where one
     * frame of dt does. Smoothing 0 makes t equal 1 at once, and smoothing 1 freezes the value.
     */
    private static double damp(double source, double target, double smoothing, double dt) {
        double t = 1.0 - Math.pow(smoothing * smoothing, dt);
        return lerp(source, target, t);
    }

    /**
     * Moves by at most step and never overshoots the target.
     */
    private static double stepTowards(double current, double target, double step) {
        if (current < target) {
            return Math.min(current + step, target);
        }
        if (current > target) {
            return Math.max(current - step, target);
        }
        return current;
    }

    /**
     * Cubic ease-in-out on 0..1; both halves meet at 0.5 with a value of 0.5.
     */
    private static double turningEasing(double value) {
        return value < 0.5 ? 4.0 * value * value * value : 1.0 - Math.pow(-2.0 * value + 2.0, 3.0) / 2.0;
    }
}

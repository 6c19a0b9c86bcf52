/*
 * Each client tick, after the game tick, this turns the player's view toward a nearby hostile mob
 * while a gun is held and aimed, and drops the lock when the player turns away from it.
 * onClientTick checks config, camera mode, weapon and aim state, picks a target through
 * resolveBestTarget, tests shouldBreakAway, then applySoftCorrection works out a smoothed,
 * rate-limited yaw and pitch step. All state sits in static fields carried across ticks: the
 * locked entity id, lock age, smoothed step and aim point, the break-away counter and the previous
 * view rotation. View reads and writes go to the Epic Fight camera in its third-person mode and to
 * the player's own rotation otherwise.
 */
package org.zalnevo.epicarsenal.client;

import com.mojang.logging.LogUtils;
import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.item.ModernKineticGunItem;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.slf4j.Logger;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;

@EventBusSubscriber(modid = "epicarsenal", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class SoftLockAimAssist {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Number of lock ticks over which epicarsenal$getLockBlend eases the assist from
     * MIN_LOCK_BLEND up to full strength.
     */
    private static final int LOCK_BLEND_TICKS = 8;
    private static final float MIN_LOCK_BLEND = 0.20F;
    /**
     * Zero, so the velocity term in epicarsenal$getSmoothedTargetPoint adds nothing and the aim
     * point is the current body center.
     */
    private static final double TARGET_PREDICTION_SECONDS = 0.0;
    /**
     * Fraction of the gap to the new aim point that the smoothed point closes each tick.
     */
    private static final double TARGET_POINT_SMOOTHING = 0.50;
    /**
     * Floor for the edge factor while correcting toward the locked target, so centering keeps at
     * least 60% strength near the keep-angle edge.
     */
    private static final float LOCKED_CENTERING_MIN_EDGE_FACTOR = 0.60F;
    private static final float LOCKED_CENTERING_RECAPTURE_GAIN = 0.16F;
    private static final float LOCKED_CENTERING_MAX_STEP_MULT = 1.35F;
    /**
     * The configured break-away threshold is multiplied by this, and the result times
     * BREAK_AWAY_FLICK_SCALE gives the instant-break flick size.
     */
    private static final float BREAK_AWAY_THRESHOLD_SCALE = 0.75F;
    private static final float BREAK_AWAY_FLICK_SCALE = 1.45F;
    private static final int DEBUG_LOG_INTERVAL_TICKS = 5;

    /**
     * -1 means no lock; otherwise the level entity id of the current target.
     */
    private static int lockedTargetId = -1;
    /**
     * Ticks since the current target was locked, reset to zero on a target change or clearLock.
     */
    private static int lockTicks = 0;
    /**
     * View rotation at the end of the previous tick, written by rememberRotation and read by
     * shouldBreakAway.
     */
    private static float prevYaw = 0.0F;
    private static float prevPitch = 0.0F;
    /**
     * Step the assist applied last tick.
     */
    private static float lastAssistYawStep = 0.0F;
    private static float lastAssistPitchStep = 0.0F;
    /**
     * Current per-tick turn rate, carried between ticks so its change per tick can be limited.
     */
    private static float smoothedYawStep = 0.0F;
    private static float smoothedPitchStep = 0.0F;
    /**
     * Null makes the next epicarsenal$getSmoothedTargetPoint call start from the target's exact
     * aim point.
     */
    private static Vec3 smoothedTargetPoint = null;
    private static int breakAwayTicks = 0;
    /**
     * Set once, on the first tick with a level and player, and never reset.
     */
    private static boolean rotationStateInitialized = false;

    private SoftLockAimAssist() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (mc.level == null || player == null) {
            clearLock();
            return;
        }
        // Seeds the previous rotation so the first break-away test compares against a real view
        // angle rather than zero.
        if (!rotationStateInitialized) {
            rotationStateInitialized = true;
            prevYaw = epicarsenal$getViewYaw(player);
            prevPitch = epicarsenal$getViewPitch(player);
        }

        // The finally block stores this tick's final rotation on every path, including each early
        // return, so the next tick measures only new movement.
        try {
            if (!EpicArsenalConfig.SOFT_LOCK_AIM_ASSIST.get()) {
                clearLock();
                return;
            }

            boolean firstPerson = mc.options.getCameraType().isFirstPerson();
            if ((firstPerson && !EpicArsenalConfig.SOFT_LOCK_FIRST_PERSON.get())
                    || (!firstPerson && !EpicArsenalConfig.SOFT_LOCK_THIRD_PERSON.get())) {
                clearLock();
                return;
            }

            ItemStack mainHand = player.getMainHandItem();
            if (!isAimAssistWeapon(mainHand) || !isAimHeld(player, mainHand)) {
                clearLock();
                return;
            }

            LivingEntity target = resolveBestTarget(player);
            if (target == null) {
                clearLock();
                return;
            }

            // Tested against the chosen target before lock state is updated; a break clears
            // everything, so the next tick must acquire a target from scratch.
            if (shouldBreakAway(player, target)) {
                clearLock();
                return;
            }

            // A new target resets the blend ramp, step smoothing and aim point so motion toward
            // the old target does not carry over.
            if (lockedTargetId != target.getId()) {
                lockTicks = 0;
                smoothedYawStep = 0.0F;
                smoothedPitchStep = 0.0F;
                smoothedTargetPoint = null;
            }
            lockedTargetId = target.getId();
            // Incremented before the correction, so the first correction on a new lock sees
            // lockTicks of 1.
            lockTicks++;
            applySoftCorrection(player, target);
        } finally {
            rememberRotation(player);
        }
    }

    private static boolean isAimAssistWeapon(ItemStack stack) {
        return stack != null
                && !stack.isEmpty()
                && (stack.getItem() instanceof IGun || stack.getItem() instanceof ModernKineticGunItem);
    }

    /**
     * Aiming counts when the client gun operator reports aim, when the synced aiming flag is set,
     * or when the use key is held.
     */
    private static boolean isAimHeld(LocalPlayer player, ItemStack stack) {
        Minecraft mc = Minecraft.getInstance();
        if (!(stack.getItem() instanceof IGun)
                && !(stack.getItem() instanceof ModernKineticGunItem)) {
            return false;
        }

        IClientPlayerGunOperator clientOperator = IClientPlayerGunOperator.fromLocalPlayer(player);
        boolean clientAim = clientOperator != null && clientOperator.isAim();
        boolean syncedAim = player instanceof IGunOperator operator && operator.getSynIsAiming();
        return clientAim || syncedAim || mc.options.keyUse.isDown();
    }

    /**
     * An existing lock is kept while the target is still alive, hostile, in range, visible and
     * within the keep angle. Otherwise every living entity in a box inflated by range is tested
     * against the acquire angle, and the lowest scoreTarget value wins.
     */
    private static LivingEntity resolveBestTarget(LocalPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        double range = EpicArsenalConfig.SOFT_LOCK_RANGE.get();
        double acquire = EpicArsenalConfig.SOFT_LOCK_ACQUIRE_ANGLE_DEGREES.get();
        double keep = EpicArsenalConfig.SOFT_LOCK_KEEP_ANGLE_DEGREES.get();

        if (lockedTargetId >= 0) {
            Entity existing = mc.level.getEntity(lockedTargetId);
            if (existing instanceof LivingEntity living && isValidTarget(player, living, range, keep)) {
                return living;
            }
        }

        // The box is a cube, so isValidTarget's squared-distance test trims its corners to a true
        // sphere of the configured range.
        AABB scan = player.getBoundingBox().inflate(range);
        List<LivingEntity> candidates = mc.level.getEntitiesOfClass(
                LivingEntity.class,
                scan,
                e -> isValidTarget(player, e, range, acquire));

        if (candidates.isEmpty()) {
            return null;
        }

        return candidates.stream()
                .min(Comparator.comparingDouble(e -> scoreTarget(player, e)))
                .orElse(null);
    }

    /**
     * Cheap checks run first; line of sight is tested only when the config asks for it, and last
     * the angle test against maxAngle: the keep angle for an existing lock, else the acquire angle.
     */
    private static boolean isValidTarget(LocalPlayer player, LivingEntity target, double range, double maxAngle) {
        if (target == null || target == player || !target.isAlive() || target.isRemoved()) {
            return false;
        }
        if (!isAggressiveToPlayer(target)) {
            return false;
        }
        // Squared distances avoid a square root per candidate.
        if (player.distanceToSqr(target) > (range * range)) {
            return false;
        }
        if (EpicArsenalConfig.SOFT_LOCK_REQUIRE_LINE_OF_SIGHT.get() && !player.hasLineOfSight(target)) {
            return false;
        }
        double angle = angleToTargetDegrees(player, target);
        return angle <= maxAngle;
    }

    private static boolean isAggressiveToPlayer(LivingEntity target) {
        if (target instanceof Enemy) {
            return true;
        }
        return epicarsenal$isCustomNpcEntity(target);
    }

    /**
     * Matches on the entity type's registry namespace first, then falls back to substrings of the
     * lower-cased class name.
     */
    private static boolean epicarsenal$isCustomNpcEntity(LivingEntity target) {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
        if (key != null && "customnpcs".equals(key.getNamespace())) {
            return true;
        }
        String className = target.getClass().getName().toLowerCase();
        return className.contains("noppes")
                || className.contains("customnpc")
                || className.contains("customnpcs");
    }

    /**
     * The angle dominates and each block of distance adds 0.02 degrees: 5 degrees off at 20 blocks
     * scores 5.4, which beats 8 degrees off at 2 blocks, scoring 8.04.
     */
    private static double scoreTarget(LocalPlayer player, LivingEntity target) {
        double angle = angleToTargetDegrees(player, target);
        double distance = Math.sqrt(player.distanceToSqr(target));
        return angle + (distance * 0.02);
    }

    /**
     * The dot product is clamped to [-1, 1] so rounding cannot push acos out of its domain and
     * return NaN.
     */
    private static double angleToTargetDegrees(LocalPlayer player, LivingEntity target) {
        Vec3 look = epicarsenal$getViewDirection(player);
        Vec3 toTarget = targetAimPoint(target)
                .subtract(epicarsenal$getViewOrigin(player))
                .normalize();
        double dot = Mth.clamp(look.dot(toTarget), -1.0, 1.0);
        return Math.toDegrees(Math.acos(dot));
    }

    /**
     * Mid-height of the bounding box at the entity's feet position, used as the point to aim at.
     */
    private static Vec3 targetAimPoint(LivingEntity target) {
        double y = target.getY() + (target.getBbHeight() * 0.5);
        return new Vec3(target.getX(), y, target.getZ());
    }

    /**
     * Turns the view part of the way toward the smoothed aim point. The yaw and pitch error is
     * passed through deadzone, edge fade, adaptive gain and lock blend, capped per tick, then
     * smoothed and limited in acceleration before being written. Because onClientTick stores the
     * target's id before calling here, the lockedTargetId branches run on each call.
     */
    private static void applySoftCorrection(LocalPlayer player, LivingEntity target) {
        Vec3 eye = epicarsenal$getViewOrigin(player);
        Vec3 aim = epicarsenal$getSmoothedTargetPoint(target);
        Vec3 delta = aim.subtract(eye);
        double horizontal = Math.sqrt((delta.x * delta.x) + (delta.z * delta.z));
        // A target almost straight above or below leaves no usable yaw, so no correction is made.
        if (horizontal < 0.0001) {
            return;
        }

        // Minecraft yaw 0 faces +Z while atan2 measures from +X, hence the 90 degree shift: a
        // target along +Z gives atan2 of 90, so yaw 0. Pitch is negated because looking up is
        // negative pitch.
        float desiredYaw = (float) (Math.toDegrees(Math.atan2(delta.z, delta.x)) - 90.0);
        float desiredPitch = (float) (-Math.toDegrees(Math.atan2(delta.y, horizontal)));

        float currentYaw = epicarsenal$getViewYaw(player);
        float currentPitch = epicarsenal$getViewPitch(player);

        // Wrapping picks the short way round: current 170 and desired -170 gives +20, not -340.
        float yawDelta = Mth.wrapDegrees(desiredYaw - currentYaw);
        float pitchDelta = Mth.wrapDegrees(desiredPitch - currentPitch);

        float deadzone = EpicArsenalConfig.SOFT_LOCK_DEADZONE_DEGREES.get().floatValue();
        if (Math.abs(yawDelta) < deadzone) {
            yawDelta = 0.0F;
        }
        if (Math.abs(pitchDelta) < deadzone) {
            pitchDelta = 0.0F;
        }

        float strength = EpicArsenalConfig.SOFT_LOCK_STRENGTH.get().floatValue();
        float maxStep = EpicArsenalConfig.SOFT_LOCK_MAX_STEP_DEGREES.get().floatValue();
        float keepAngle = EpicArsenalConfig.SOFT_LOCK_KEEP_ANGLE_DEGREES.get().floatValue();
        float edgeSoftness = Math.max(0.001F, EpicArsenalConfig.SOFT_LOCK_EDGE_SOFTNESS_DEGREES.get().floatValue());
        float smoothing = Mth.clamp(EpicArsenalConfig.SOFT_LOCK_CAMERA_SMOOTHING.get().floatValue(), 0.0F, 1.0F);

        // Full strength while the error is at least edgeSoftness inside the keep angle, fading to
        // zero at it; with keep 10, softness 4 and an error of 8 the factor is 0.5.
        float yawEdgeFactor = Mth.clamp((keepAngle - Math.abs(yawDelta)) / edgeSoftness, 0.0F, 1.0F);
        float pitchEdgeFactor = Mth.clamp((keepAngle - Math.abs(pitchDelta)) / edgeSoftness, 0.0F, 1.0F);
        if (lockedTargetId == target.getId()) {
            yawEdgeFactor = Math.max(LOCKED_CENTERING_MIN_EDGE_FACTOR, yawEdgeFactor);
            pitchEdgeFactor = Math.max(LOCKED_CENTERING_MIN_EDGE_FACTOR, pitchEdgeFactor);
        }

        float errorMagnitude = Math.max(Math.abs(yawDelta), Math.abs(pitchDelta));
        // Gain is 1 up to 1.5 degrees of error and rises linearly to 2 at 21.5 degrees; an 11.5
        // degree error gives 1.5.
        float adaptiveGain = 1.0F + Mth.clamp((errorMagnitude - 1.5F) / 20.0F, 0.0F, 1.0F);
        float lockBlend = epicarsenal$getLockBlend();

        float effectiveMaxStep = maxStep;
        if (lockedTargetId == target.getId()) {
            // Raises the step cap from 1x at 1 degree of error to 1.35x at 13 degrees; a 7 degree
            // error gives a cap of 1.175 times maxStep.
            float recapture = Mth.clamp((Math.max(Math.abs(yawDelta), Math.abs(pitchDelta)) - 1.0F) / 12.0F, 0.0F, 1.0F);
            effectiveMaxStep = maxStep * (1.0F + ((LOCKED_CENTERING_MAX_STEP_MULT - 1.0F) * recapture));
        }

        float desiredYawStep = Mth.clamp(yawDelta * strength * yawEdgeFactor * adaptiveGain * lockBlend, -effectiveMaxStep, effectiveMaxStep);
        float desiredPitchStep = Mth.clamp(pitchDelta * strength * pitchEdgeFactor * adaptiveGain * lockBlend, -effectiveMaxStep, effectiveMaxStep);
        if (lockedTargetId == target.getId()) {
            // Adds 16% of the raw error, itself capped at 35% of maxStep, so large errors are
            // pulled back even when the blend is still small; the sum is capped again.
            desiredYawStep = Mth.clamp(desiredYawStep + Mth.clamp(yawDelta * LOCKED_CENTERING_RECAPTURE_GAIN, -maxStep * 0.35F, maxStep * 0.35F), -effectiveMaxStep, effectiveMaxStep);
            desiredPitchStep = Mth.clamp(desiredPitchStep + Mth.clamp(pitchDelta * LOCKED_CENTERING_RECAPTURE_GAIN, -maxStep * 0.35F, maxStep * 0.35F), -effectiveMaxStep, effectiveMaxStep);
        }

        // Smoothing 1 takes the new step at once and 0 keeps last tick's step.
        float blendedYawStep = Mth.lerp(smoothing, smoothedYawStep, desiredYawStep);
        float blendedPitchStep = Mth.lerp(smoothing, smoothedPitchStep, desiredPitchStep);

        // The step can change by at most 45% of maxStep per tick, never less than 0.02; with
        // maxStep 2 that is 0.9 degrees per tick.
        float maxAccel = Math.max(0.02F, maxStep * 0.45F);
        smoothedYawStep += Mth.clamp(blendedYawStep - smoothedYawStep, -maxAccel, maxAccel);
        smoothedPitchStep += Mth.clamp(blendedPitchStep - smoothedPitchStep, -maxAccel, maxAccel);

        float newYaw = currentYaw + smoothedYawStep;
        // Pitch stays just short of straight up or down.
        float newPitch = Mth.clamp(currentPitch + smoothedPitchStep, -89.9F, 89.9F);

        epicarsenal$applyViewRotation(player, newYaw, newPitch);
        // The step applied this tick.
        lastAssistYawStep = smoothedYawStep;
        lastAssistPitchStep = smoothedPitchStep;

        // Logs only every fifth player tick to keep debug output readable.
        if (LOGGER.isDebugEnabled() && player.tickCount % DEBUG_LOG_INTERVAL_TICKS == 0) {
            LOGGER.debug(
                    "[EA-AIM] lock id={} ticks={} yawDelta={} pitchDelta={} desired=({}, {}) smooth=({}, {}) blend={}",
                    lockedTargetId,
                    lockTicks,
                    yawDelta,
                    pitchDelta,
                    desiredYawStep,
                    desiredPitchStep,
                    smoothedYawStep,
                    smoothedPitchStep,
                    lockBlend);
        }
    }

    /**
     * Decides whether the player is turning away from the target. The player's own turn is the
     * rotation change since the rotation remembered after last tick's assist step; an axis counts
     * as away when that turn meets the threshold and points opposite to the direction of the
     * target. A flick of at least 1.45 times the threshold breaks at once; otherwise away ticks
     * build up and must reach the hold count.
     */
    private static boolean shouldBreakAway(LocalPlayer player, LivingEntity target) {
        Vec3 eye = epicarsenal$getViewOrigin(player);
        // Uses the raw aim point, not the smoothed one, so the needed direction reflects where the
        // target is now.
        Vec3 aim = targetAimPoint(target);
        Vec3 delta = aim.subtract(eye);
        double horizontal = Math.sqrt((delta.x * delta.x) + (delta.z * delta.z));
        if (horizontal < 0.0001) {
            return false;
        }

        float desiredYaw = (float) (Math.toDegrees(Math.atan2(delta.z, delta.x)) - 90.0);
        float desiredPitch = (float) (-Math.toDegrees(Math.atan2(delta.y, horizontal)));
        float currentYaw = epicarsenal$getViewYaw(player);
        float currentPitch = epicarsenal$getViewPitch(player);

        // prevYaw/prevPitch were stored after last tick's assist step, so the change since then
        // is the player's own turn alone.
        float manualYawDelta = Mth.wrapDegrees(currentYaw - prevYaw);
        float manualPitchDelta = Mth.wrapDegrees(currentPitch - prevPitch);

        // A zero sign means the view is already on target on that axis, which blocks break-away on
        // it.
        float neededYawDir = Math.signum(Mth.wrapDegrees(desiredYaw - currentYaw));
        float neededPitchDir = Math.signum(Mth.wrapDegrees(desiredPitch - currentPitch));
        float manualYawDir = Math.signum(manualYawDelta);
        float manualPitchDir = Math.signum(manualPitchDelta);

        // With a configured 4 degrees per tick the threshold is 3 and a hard flick needs 4.35.
        float threshold = EpicArsenalConfig.SOFT_LOCK_BREAK_AWAY_THRESHOLD_DEGREES_PER_TICK.get().floatValue() * BREAK_AWAY_THRESHOLD_SCALE;
        float hardFlick = threshold * BREAK_AWAY_FLICK_SCALE;
        boolean awayOnYaw = Math.abs(manualYawDelta) >= threshold
                && neededYawDir != 0.0F
                && manualYawDir != 0.0F
                && manualYawDir != neededYawDir;
        boolean awayOnPitch = Math.abs(manualPitchDelta) >= threshold
                && neededPitchDir != 0.0F
                && manualPitchDir != 0.0F
                && manualPitchDir != neededPitchDir;

        boolean pushedAway = awayOnYaw || awayOnPitch;
        boolean hardBreak = (awayOnYaw && Math.abs(manualYawDelta) >= hardFlick)
                || (awayOnPitch && Math.abs(manualPitchDelta) >= hardFlick);

        if (hardBreak) {
            breakAwayTicks = EpicArsenalConfig.SOFT_LOCK_BREAK_AWAY_HOLD_TICKS.get();
            return true;
        }

        if (pushedAway) {
            breakAwayTicks++;
        } else {
            // Decays twice as fast as it builds, so brief pushes separated by idle ticks do not
            // add up.
            breakAwayTicks = Math.max(0, breakAwayTicks - 2);
        }

        // Never below 1, so a non-positive configured hold still needs one away tick.
        int holdTicks = Math.max(1, EpicArsenalConfig.SOFT_LOCK_BREAK_AWAY_HOLD_TICKS.get());
        return breakAwayTicks >= holdTicks;
    }

    /**
     * Leaves prevYaw and prevPitch alone so break-away measurement continues from the last stored
     * rotation.
     */
    private static void clearLock() {
        lockedTargetId = -1;
        lockTicks = 0;
        breakAwayTicks = 0;
        lastAssistYawStep = 0.0F;
        lastAssistPitchStep = 0.0F;
        smoothedYawStep = 0.0F;
        smoothedPitchStep = 0.0F;
        smoothedTargetPoint = null;
    }

    private static void rememberRotation(LocalPlayer player) {
        prevYaw = epicarsenal$getViewYaw(player);
        prevPitch = epicarsenal$getViewPitch(player);
    }

    /**
     * Reads the Epic Fight camera only in its third-person mode with a non-first-person view; the
     * same test is used by every view helper.
     */
    private static float epicarsenal$getViewYaw(LocalPlayer player) {
        EpicFightCameraAPI camera = EpicFightCameraAPI.getInstance();
        if (camera != null && camera.isTPSMode() && !Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
            return camera.getCameraYRot();
        }
        return player.getYRot();
    }

    private static float epicarsenal$getViewPitch(LocalPlayer player) {
        EpicFightCameraAPI camera = EpicFightCameraAPI.getInstance();
        if (camera != null && camera.isTPSMode() && !Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
            return camera.getCameraXRot();
        }
        return player.getXRot();
    }

    /**
     * In Epic Fight third person the camera takes the full rotation while the body eases toward
     * it, 35% of the yaw gap and 20% of the pitch gap per call: body at 0 and camera yaw 20 moves
     * the body to 7.
     */
    private static void epicarsenal$applyViewRotation(LocalPlayer player, float yaw, float pitch) {
        EpicFightCameraAPI camera = EpicFightCameraAPI.getInstance();
        boolean thirdPersonEpicFight = camera != null
                && camera.isTPSMode()
                && !Minecraft.getInstance().options.getCameraType().isFirstPerson();

        if (thirdPersonEpicFight) {
            camera.setCameraYRot(yaw);
            camera.setCameraXRot(pitch);
            float bodyYaw = Mth.lerp(0.35F, player.getYRot(), yaw);
            float bodyPitch = Mth.lerp(0.20F, player.getXRot(), pitch);
            player.setYRot(bodyYaw);
            player.setYHeadRot(bodyYaw);
            player.setXRot(bodyPitch);
        } else {
            player.setYRot(yaw);
            player.setYHeadRot(yaw);
            player.setXRot(pitch);
        }
    }

    private static Vec3 epicarsenal$getViewDirection(LocalPlayer player) {
        return Vec3.directionFromRotation(epicarsenal$getViewPitch(player), epicarsenal$getViewYaw(player)).normalize();
    }

    /**
     * In Epic Fight third person angles are measured from the render camera position, matching
     * what is on screen.
     */
    private static Vec3 epicarsenal$getViewOrigin(LocalPlayer player) {
        EpicFightCameraAPI camera = EpicFightCameraAPI.getInstance();
        if (camera != null && camera.isTPSMode() && !Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
            return Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        }
        return player.getEyePosition();
    }

    /**
     * With smoothing 0.5 a target that jumps 1 block moves the aim point 0.5 then 0.75 blocks over
     * two ticks.
     */
    private static Vec3 epicarsenal$getSmoothedTargetPoint(LivingEntity target) {
        Vec3 predicted = targetAimPoint(target).add(target.getDeltaMovement().scale(TARGET_PREDICTION_SECONDS));
        if (smoothedTargetPoint == null) {
            smoothedTargetPoint = predicted;
        } else {
            smoothedTargetPoint = smoothedTargetPoint.lerp(predicted, TARGET_POINT_SMOOTHING);
        }
        return smoothedTargetPoint;
    }

    /**
     * Smoothstep on lockTicks over 8 ticks: tick 1 gives about 0.23, tick 4 gives 0.6, tick 8 and
     * later give 1.
     */
    private static float epicarsenal$getLockBlend() {
        float t = Mth.clamp(lockTicks / (float) LOCK_BLEND_TICKS, 0.0F, 1.0F);
        float eased = t * t * (3.0F - (2.0F * t));
        return MIN_LOCK_BLEND + ((1.0F - MIN_LOCK_BLEND) * eased);
    }
}

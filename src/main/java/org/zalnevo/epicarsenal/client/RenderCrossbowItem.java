/*
 * Draws a crossbow built from tapered beams in a model frame where +Z runs along the stock, +X is
 * up and +Y runs across the prod. It has four contexts: held on the Tool_R joint, stowed on the
 * Chest joint, blending between those two, and the static display and first-person poses. Each
 * context sets up the pose stack and then calls drawCrossbow, which draws the body, the swept
 * prod, two string halves meeting at a pull target, and a bolt when the stack is charged. Charge
 * progress sets the prod sweep and where the string meets. The held pose also eases toward a
 * body-facing hold through per-entity state in HOLD_BLENDS, which forwardBlend updates each frame.
 * Stowed and transition drawing need getStowedTransform to return non-null, which requires the
 * compat mesh to be on, a player patch and a Chest joint.
 */
package org.zalnevo.epicarsenal.client;

import com.google.gson.JsonElement;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.zalnevo.epicarsenal.compat.P1neroBowCompat;
import org.zalnevo.epicarsenal.epicfight.GunStyles;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Renders a crossbow built from tapered beams: stock, rail, prod and string,
 * plus a bolt when charged. The mesh is drawn only while the p1nero bow compat
 * is active; otherwise the base renderer handles the item.
 */
public class RenderCrossbowItem extends RenderArsenalItemBase implements ScaledMeshRenderer {
    /**
     * Joint the crossbow is parented to: renderMesh multiplies its pose onto the stack before any
     * hold rotation, and renderTransition blends toward it.
     */
    private static final String STOCK_HAND_JOINT = "Tool_R";
    /**
     * Joint whose position, measured in the stock joint's space, becomes the string's pull point
     * in renderMesh while the crossbow is being drawn.
     */
    private static final String STRING_HAND_JOINT = "Tool_L";
    private static final float STOCK_BACK = -0.20F;
    /**
     * Forward (Z) position of the prod centre; prodPoint pulls each station back from here by
     * sweep times station squared.
     */
    private static final float PROD_Z = 0.46F;
    /**
     * Used for both the up and forward coordinates of the nock, so the nock sits at (0.06, 0,
     * 0.06), which is also where the bolt shaft starts.
     */
    private static final float NOCK_Z = 0.06F;
    /**
     * Half the prod width along Y: station -1 maps to Y -0.42 and station +1 to Y +0.42.
     */
    private static final float PROD_HALF_SPAN = 0.42F;
    /**
     * Prod sweep at rest: the tips sit at Z 0.46 - 0.05 = 0.41.
     */
    private static final float REST_SWEEP = 0.05F;
    /**
     * Sweep when fully charged: the tips sit at Z 0.46 - 0.15 = 0.31; a partial charge lerps
     * between the two sweeps.
     */
    private static final float LOADED_SWEEP = 0.15F;
    private static final float HEIGHT = 0.06F;
    /**
     * Segments per half of the prod; drawProd draws twice this many, each covering 1/8 of the
     * -1..+1 station range.
     */
    private static final int SEGMENTS = 8;

    /**
     * Model up axis (+X), passed to RangedMesh.taper for the body and prod pieces.
     */
    private static final Vector3f UP = new Vector3f(1.0F, 0.0F, 0.0F);
    /**
     * Model across axis (+Y), passed to taper for the bolt head, the fletching and one body piece.
     */
    private static final Vector3f ACROSS = new Vector3f(0.0F, 1.0F, 0.0F);

    /** Hold of the crossbow relative to the Tool_R joint. */
    private static final Quaternionf PISTOL_HOLD = new Matrix3f(
            new Vector3f(0.220F, 0.000F, -0.975F),
            new Vector3f(0.974F, 0.041F,  0.220F),
            new Vector3f(0.040F, -0.999F,  0.010F)
    ).getNormalizedRotation(new Quaternionf());
    /**
     * Shift along model up (+X) applied after the hold; renderMesh subtracts it from the string
     * point so that point still lands on the other hand.
     */
    private static final float GRIP_RAISE = 0.15F;

    /** Turns the crossbow frame to face body-forward (first person and the loading hold). */
    private static final Quaternionf BODY_FORWARD = new Matrix3f(
            new Vector3f(0,  1, 0),
            new Vector3f(1,  0, 0),
            new Vector3f(0,  0, -1)
    ).getNormalizedRotation(new Quaternionf());
    /** First-person hand offset for the right hand; X is mirrored for the left hand. */
    private static final Vector3f FP_OFFSET = new Vector3f(0.05F, 0.15F, 0.0F);
    /**
     * Uniform first-person scale, applied after the body-forward turn.
     */
    private static final float FP_SCALE = 0.75F;
    /** Extra lift in first person while loading. */
    private static final float FP_LOADING_LIFT = 0.16F;

    /** Stowed on the back, anchored to the {@code Chest} joint. */
    private static final String STOW_JOINT = "Chest";
    /**
     * Offsets in Chest joint space, applied before the stow rotation: STOW_RAISE along Y and
     * STOW_DEPTH along Z.
     */
    private static final float STOW_DEPTH = 0.27F;
    private static final float STOW_RAISE = 0.02F;
    /** Diagonal tilt of the stowed crossbow. */
    private static final float STOW_DIAGONAL_DEGREES = 40.0F;
    /**
     * Applied after the stow rotation, so it slides the crossbow 0.05 along its own stock axis
     * rather than along a chest axis.
     */
    private static final float STOW_SLIDE = 0.05F;
    /**
     * Built once when the class loads and shared by every stow transform.
     */
    private static final Quaternionf STOW_ROTATION = stowRotation();

    /**
     * Built once by displayRotation; renderDisplay applies it before the scale and the centring
     * shift.
     */
    private static final Quaternionf DISPLAY_ROTATION = displayRotation();
    private static final float DISPLAY_SCALE = 0.85F;
    /**
     * Shift back along the model forward axis, applied after scaling, so it centres the crossbow
     * along its stock; in display units it is 0.21 * 0.85 ≈ 0.18.
     */
    private static final float DISPLAY_CENTRE = 0.21F;

    /** Rate of the exponential ease between the normal hold and the loading hold. */
    private static final float HOLD_EASE_RATE = 12.0F;
    /** Per-entity {blend, last update time in seconds}. */
    private static final Map<LivingEntity, double[]> HOLD_BLENDS = new WeakHashMap<>();

    /**
     * The JSON element goes straight to the base renderer; this class reads no config of its own.
     */
    public RenderCrossbowItem(JsonElement element) {
        super(element);
    }

    /** The mesh draws whenever the p1nero bow compatibility is active. */
    @Override
    public boolean drawsMesh() {
        // Gates every mesh path: renderItemInHand, getRenderStyle and getStowedTransform all
        // consult it.
        return P1neroBowCompat.customBowEnabled();
    }

    /**
     * Draws the mesh for the main hand when the compatibility is active and the
     * armature has both hand joints; otherwise falls back to the base renderer.
     */
    @Override
    public void renderItemInHand(ItemStack item, LivingEntityPatch<?> entityPatch, InteractionHand hand,
            OpenMatrix4f[] poseMatrices, MultiBufferSource buffer, PoseStack poseStack,
            int packedLight, float partialTicks) {
        if (hiddenByTransition(entityPatch, hand)) {
            return;
        }
        // renderMesh looks up joints without null checks, so the armature and both hand joints are
        // verified here first.
        Armature armature = entityPatch.getArmature();
        if (hand == InteractionHand.MAIN_HAND && drawsMesh() && armature != null
                && armature.searchJointByName(STOCK_HAND_JOINT) != null
                && armature.searchJointByName(STRING_HAND_JOINT) != null) {
            // Scale 1 draws at model size; renderMesh divides the string point by this same scale.
            renderMesh(item, entityPatch, poseMatrices, buffer, poseStack, packedLight, partialTicks, 1.0F);
            return;
        }
        // Off-hand stacks, a disabled compat or a missing joint use the base item render instead.
        super.renderItemInHand(item, entityPatch, hand, poseMatrices, buffer, poseStack, packedLight, partialTicks);
    }

    /** Stow rotation: nose tilted diagonally, top facing -Z. */
    private static Quaternionf stowRotation() {
        // Builds an orthonormal basis: lift is the Y axis tilted 40° toward X, about (0.643,
        // 0.766, 0), and sling is -Z.
        float diagonal = (float) Math.toRadians(STOW_DIAGONAL_DEGREES);
        Vector3f lift = new Vector3f(Mth.sin(diagonal), Mth.cos(diagonal), 0.0F);
        Vector3f sling = new Vector3f(0.0F, 0.0F, -1.0F);
        // lift × sling gives (-0.766, 0.643, 0), already unit length; with columns ordered sling,
        // horizontal, lift, sling × horizontal equals lift, so the matrix is a proper rotation and
        // not a mirror.
        Vector3f horizontal = new Vector3f(lift).cross(sling).normalize();
        Quaternionf placed = new Matrix3f(sling, horizontal, lift)
                .getNormalizedRotation(new Quaternionf());
        // Returns the inverse of the basis rotation; getStowedTransform applies this result
        // directly.
        return placed.conjugate();
    }

    @Override
    public GunStyles getRenderStyle(ItemStack itemStack) {
        // Null while the compat is off, the same condition under which renderItemInHand falls back
        // to the base render.
        return this.drawsMesh() ? GunStyles.CROSSBOW : null;
    }

    /** Draws the stowed mesh for players unless the stack is the one held in the main hand. */
    @Override
    public void renderOnBack(LivingEntityPatch<?> entityPatch, ItemStack itemStack, OpenMatrix4f[] poseMatrices,
            MultiBufferSource buffer, PoseStack poseStack, int packedLight) {
        // Only players are stowed. The held main-hand stack is skipped by reference identity so it
        // is not drawn both on the back and in the hand; an equal copy in another slot still
        // draws.
        if (!(entityPatch instanceof PlayerPatch<?> player)
                || itemStack == player.getOriginal().getItemInHand(InteractionHand.MAIN_HAND)) {
            return;
        }
        this.renderStowed(entityPatch, itemStack, poseMatrices, buffer, poseStack, packedLight);
    }

    /**
     * Back-stow transform relative to the {@code Chest} joint; null when the mesh
     * is off, for non-players, or when the armature or joint is missing.
     */
    @Override
    public OpenMatrix4f getStowedTransform(LivingEntityPatch<?> entityPatch, ItemStack itemStack,
            OpenMatrix4f[] poseMatrices) {
        // Each null return makes renderStowed draw nothing and makes renderTransition fall back to
        // the in-hand render.
        if (!this.drawsMesh() || !(entityPatch instanceof PlayerPatch)) {
            return null;
        }
        Armature armature = entityPatch.getArmature();
        if (armature == null) {
            return null;
        }
        Joint anchor = armature.searchJointByName(STOW_JOINT);
        if (anchor == null) {
            return null;
        }
        // Order: raise and depth in chest space, then the stow rotation, then STOW_SLIDE along the
        // rotated stock axis; mulFront then puts the chest joint's pose in front so the result
        // moves with the chest.
        OpenMatrix4f local = new OpenMatrix4f()
                .translate(0.0F, STOW_RAISE, STOW_DEPTH)
                .mulBack(OpenMatrix4f.fromQuaternion(STOW_ROTATION))
                .translate(0.0F, 0.0F, STOW_SLIDE);
        // poseMatrices is indexed by joint id, so the armature must match the pose array.
        return local.mulFront(poseMatrices[anchor.getId()]);
    }

    /** Draws the crossbow at its stowed transform, if there is one. */
    @Override
    public void renderStowed(LivingEntityPatch<?> entityPatch, ItemStack stack, OpenMatrix4f[] poseMatrices,
            MultiBufferSource buffer, PoseStack poseStack, int packedLight) {
        // Reusing getStowedTransform keeps the stowed pose and the start of the transition in the
        // same place.
        OpenMatrix4f stow = this.getStowedTransform(entityPatch, stack, poseMatrices);
        if (stow == null) {
            return;
        }
        // Push and pop leave the caller's pose stack unchanged.
        poseStack.pushPose();
        MathUtils.mulStack(poseStack, stow);
        drawCarried(stack, poseStack, buffer, packedLight);
        poseStack.popPose();
    }

    /**
     * Blends between the stowed transform and the hand hold on {@code Tool_R}.
     * Falls back to the in-hand render when there is no stow transform or hand
     * joint, or once the blend has reached 1.
     */
    @Override
    public void renderTransition(ItemStack stack, LivingEntityPatch<?> entityPatch, OpenMatrix4f[] poseMatrices,
            MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks,
            float blend, OpenMatrix4f handAdjust) {
        // Both endpoints are recomputed every frame from the current pose, so the blend follows
        // the body while it moves.
        OpenMatrix4f stow = this.getStowedTransform(entityPatch, stack, poseMatrices);
        Joint stockJoint = entityPatch.getArmature() == null ? null
                : entityPatch.getArmature().searchJointByName(STOCK_HAND_JOINT);
        // At blend 1 or above, the in-hand render takes over; only it can draw a pulled string and
        // ease the hold.
        if (stow == null || stockJoint == null || blend >= 1.0F) {
            this.renderItemInHand(stack, entityPatch, InteractionHand.MAIN_HAND, poseMatrices, buffer,
                    poseStack, packedLight, partialTicks);
            return;
        }
        // load copies the joint pose first, so appending PISTOL_HOLD does not alter the shared
        // poseMatrices entry; this end uses the plain pistol hold without the body-forward ease.
        OpenMatrix4f hand = new OpenMatrix4f().load(poseMatrices[stockJoint.getId()])
                .mulBack(OpenMatrix4f.fromQuaternion(PISTOL_HOLD));
        poseStack.pushPose();
        // At blend 1 the GRIP_RAISE * blend shift below equals the full raise renderMesh applies,
        // so the handoff to the in-hand render lines up.
        applyBlended(poseStack, stow, hand, blend);
        // The grip raise grows with the blend.
        poseStack.translate(GRIP_RAISE * blend, 0.0F, 0.0F);
        // drawCarried takes no scale and no pull point, so the transition always shows the string
        // at rest or nocked.
        drawCarried(stack, poseStack, buffer, packedLight);
        poseStack.popPose();
    }

    /** Display pose: rotated, scaled and centred along the stock. */
    static void renderDisplay(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // Order is rotate, scale, then translate, so the centring shift is in model units and
        // shrinks with the scale.
        poseStack.mulPose(DISPLAY_ROTATION);
        poseStack.scale(DISPLAY_SCALE, DISPLAY_SCALE, DISPLAY_SCALE);
        poseStack.translate(0.0F, 0.0F, -DISPLAY_CENTRE);
        drawCarried(stack, poseStack, buffer, packedLight);
        poseStack.popPose();
    }

    /**
     * Columns send model up to +Z, model across to (0.707, -0.707, 0) and model forward to (0.707,
     * 0.707, 0); up × across equals forward, so the basis is right-handed, and unlike stowRotation
     * it is used without a conjugate.
     */
    private static Quaternionf displayRotation() {
        final Vector3f up = new Vector3f(0.0F, 0.0F, 1.0F);
        Vector3f forward = new Vector3f(1.0F, 1.0F, 0.0F).normalize();
        final Vector3f across = new Vector3f(forward).cross(up).normalize();
        return new Matrix3f(up, across, forward).getNormalizedRotation(new Quaternionf());
    }

    /** Carried (stowed, transition or display) crossbow: string at rest, or nocked when charged. */
    private static void drawCarried(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Only the charged flag is read, with no charge progress, so an uncharged carried crossbow
        // always shows the rest sweep.
        boolean loaded = CrossbowItem.isCharged(stack);
        drawCrossbow(stack, poseStack, buffer, packedLight, loaded ? LOADED_SWEEP : REST_SWEEP, loaded, null);
    }

    /**
     * Draws the crossbow on the {@code Tool_R} joint, scaled by {@code scale}.
     * While loading, the string is pulled toward the {@code Tool_L} joint and the
     * hold eases toward body-forward.
     */
    @Override
    public void renderMesh(ItemStack stack, LivingEntityPatch<?> entityPatch, OpenMatrix4f[] poseMatrices,
            MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks, float scale) {
        // No null checks here: callers must ensure the armature and both hand joints exist, as
        // renderItemInHand does.
        Armature armature = entityPatch.getArmature();
        Joint stockJoint = armature.searchJointByName(STOCK_HAND_JOINT);
        Joint stringJoint = armature.searchJointByName(STRING_HAND_JOINT);

        LivingEntity living = entityPatch.getOriginal();
        boolean loaded = CrossbowItem.isCharged(stack);
        // Drawing means the entity is using this exact stack instance; a charged crossbow never
        // counts as drawing.
        boolean drawing = !loaded && living.isUsingItem() && living.getUseItem() == stack;
        // Live linear charge; a loaded crossbow reads as fully taut.
        float progress = loaded ? 1.0F : drawing
                ? Mth.clamp((living.getTicksUsingItem() + partialTicks)
                        / CrossbowItem.getChargeDuration(stack, living), 0.0F, 1.0F) : 0.0F;
        // Example: with a 25-tick charge duration, 10 ticks in and partialTicks 0.5 give progress
        // 0.42 and sweep 0.05 + 0.42 * 0.10 = 0.092.
        float sweep = Mth.lerp(progress, REST_SWEEP, LOADED_SWEEP);
        // String hand position in stock hand space; moved into the crossbow frame below.
        Vector3f pulledBack = RangedMesh.localPosition(
                poseMatrices[stockJoint.getId()], poseMatrices[stringJoint.getId()]);

        poseStack.pushPose();
        // Everything below is in the stock joint's space, the same space pulledBack was measured
        // in.
        MathUtils.mulStack(poseStack, poseMatrices[stockJoint.getId()]);
        // Ease from the normal hold toward a body-forward hold while loading.
        float hold = forwardBlend(living, drawing ? 1.0F : 0.0F);
        // With hold 0 the slerp returns PISTOL_HOLD unchanged, so facingForward is skipped and the
        // identity is only a placeholder target.
        Quaternionf place = new Quaternionf(PISTOL_HOLD).slerp(
                hold > 0.0F ? facingForward(poseMatrices[stockJoint.getId()]) : new Quaternionf(), hold);
        poseStack.mulPose(place);
        poseStack.scale(scale, scale, scale);
        // Undoes the stack's rotate, scale and translate on the string point in the same order:
        // inverse rotation, divide by scale, subtract GRIP_RAISE. For example, at scale 0.5 an
        // offset of 0.2 along X becomes 0.4 and then 0.25, keeping the string end on the other
        // hand's joint.
        new Quaternionf(place).conjugate().transform(pulledBack);
        pulledBack.div(scale);
        poseStack.translate(GRIP_RAISE, 0.0F, 0.0F);
        pulledBack.x -= GRIP_RAISE;
        // The pulled point is passed only while drawing; otherwise the string goes to the nock or
        // to its rest midpoint.
        drawCrossbow(stack, poseStack, buffer, packedLight, sweep, loaded, drawing ? pulledBack : null);
        poseStack.popPose();
    }

    /**
     * First person: offset per hand, mirrored on X for the off hand. While
     * loading, the string moves from its rest point to the nock as the charge rises.
     */
    static void renderFirstPerson(ItemStack stack, LivingEntity living, boolean offHand,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight, float partialTicks) {
        // First person has no armature, so the string target is interpolated instead of taken from
        // a hand joint.
        boolean loaded = CrossbowItem.isCharged(stack);
        // Unlike renderMesh, the use item is matched by item type, not by stack identity.
        boolean drawing = !loaded && living.isUsingItem() && ItemStack.isSameItem(living.getUseItem(), stack);
        float progress = loaded ? 1.0F : drawing
                ? Mth.clamp((living.getTicksUsingItem() + partialTicks)
                        / CrossbowItem.getChargeDuration(stack, living), 0.0F, 1.0F) : 0.0F;
        float sweep = Mth.lerp(progress, REST_SWEEP, LOADED_SWEEP);
        // Midpoint of the two tips, which works out to (0.06, 0, PROD_Z - sweep).
        Vector3f canonicalRest = new Vector3f(prodPoint(-1.0F, sweep)).add(prodPoint(1.0F, sweep)).mul(0.5F);

        poseStack.pushPose();
        // X is mirrored for the off hand; while drawing, the crossbow also lifts by
        // FP_LOADING_LIFT.
        poseStack.translate(offHand ? -FP_OFFSET.x : FP_OFFSET.x,
                FP_OFFSET.y + (drawing ? FP_LOADING_LIFT : 0.0F), FP_OFFSET.z);
        if (offHand) {
            // Mirroring after the offset flips the model itself, so the same geometry serves the
            // left hand.
            poseStack.scale(-1.0F, 1.0F, 1.0F);
        }
        poseStack.mulPose(BODY_FORWARD);
        poseStack.scale(FP_SCALE, FP_SCALE, FP_SCALE);
        // lerp moves canonicalRest in place toward the nock; for example, progress 0.5 gives sweep
        // 0.10, rest (0.06, 0, 0.36) and target (0.06, 0, 0.21).
        drawCrossbow(stack, poseStack, buffer, packedLight, sweep, loaded,
                drawing ? canonicalRest.lerp(point(NOCK_Z, 0.0F, NOCK_Z), progress) : null);
        poseStack.popPose();
    }

    /** Rotation that turns the hand frame to face body-forward. */
    private static Quaternionf facingForward(OpenMatrix4f hand) {
        // Applied after the hand matrix, the hand's inverse rotation cancels its own turn, leaving
        // BODY_FORWARD relative to the frame the pose matrices are in, whatever the wrist is
        // doing.
        return rotationOf(hand).conjugate().mul(BODY_FORWARD);
    }

    /** Per-entity exponential ease toward {@code target}, timed by the system clock. */
    private static float forwardBlend(LivingEntity living, float target) {
        // A first sighting starts already at the target with time 0, so nothing eases on the first
        // frame; the WeakHashMap lets entries go once the entity is no longer referenced
        // elsewhere.
        double[] state = HOLD_BLENDS.computeIfAbsent(living, l -> new double[]{target, 0.0});
        long nanos = System.nanoTime();
        // A zero timestamp means never timed, giving dt 0; negative gaps are clamped to 0 so the
        // blend never steps backward.
        double dt = state[1] == 0.0 ? 0.0 : Math.max(0.0, (nanos / 1.0e9) - state[1]);
        state[1] = nanos / 1.0e9;
        // Independent of frame rate: at 60 fps, dt ≈ 0.0167 s closes 1 - e^-0.2 ≈ 18% of the gap
        // per frame, and after 0.25 s about 95% (1 - e^-3) is closed.
        state[0] += (target - state[0]) * (1.0 - Math.exp(-dt * HOLD_EASE_RATE));
        return (float) state[0];
    }

    private static Quaternionf rotationOf(OpenMatrix4f matrix) {
        // A throwaway PoseStack converts the OpenMatrix4f to a JOML matrix; getNormalizedRotation
        // then drops scale and translation.
        PoseStack stack = new PoseStack();
        MathUtils.mulStack(stack, matrix);
        return stack.last().pose().getNormalizedRotation(new Quaternionf());
    }

    /**
     * Draws body, prod and string. The string runs from both prod tips to the
     * nock when charged, to {@code drawnPoint} when given, and otherwise to the
     * rest point midway between the tips. A charged crossbow also shows a bolt.
     */
    private static void drawCrossbow(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            float sweep, boolean loaded, Vector3f drawnPoint) {
        // The consumer is chosen by the stack's foil flag, so one call covers both plain and foil
        // stacks.
        VertexConsumer vertexConsumer = RangedMesh.consumer(buffer, stack.hasFoil());
        drawBody(vertexConsumer, poseStack, packedLight);
        drawProd(vertexConsumer, poseStack, sweep, packedLight);
        Vector3f rightTip = prodPoint(-1.0F, sweep);
        Vector3f leftTip = prodPoint(1.0F, sweep);
        Vector3f canonicalRest = new Vector3f(rightTip).add(leftTip).mul(0.5F);
        Vector3f nockPoint = point(NOCK_Z, 0.0F, NOCK_Z);
        // Charged wins over drawnPoint, so a loaded crossbow always shows the string at the nock.
        Vector3f pullTarget = loaded ? nockPoint : (drawnPoint != null ? drawnPoint : canonicalRest);
        // Two straight halves run from the tips and meet at the target, forming the V of a drawn
        // string.
        RangedMesh.beam(vertexConsumer, poseStack, rightTip, pullTarget, 0.014F, RangedMesh.STRING, packedLight);
        RangedMesh.beam(vertexConsumer, poseStack, leftTip, pullTarget, 0.014F, RangedMesh.STRING, packedLight);
        if (loaded) {
            // Bolt: shaft, head and fletching.
            Vector3f noseStart = point(0.080F, 0.0F, 0.66F);
            // The shaft runs from the nock depth to Z 0.66, where the head begins, all at 0.08 on
            // the up axis.
            RangedMesh.beam(vertexConsumer, poseStack, point(0.080F, 0.0F, NOCK_Z), noseStart, 0.024F, RangedMesh.ARROW, packedLight);
            RangedMesh.taper(vertexConsumer, poseStack, noseStart, point(0.080F, 0.0F, 0.73F),
                    0.060F, 0.002F, 0.018F, 0.002F, ACROSS, RangedMesh.METAL, packedLight);
            RangedMesh.taper(vertexConsumer, poseStack, point(0.080F, 0.0F, 0.074999996F), point(0.080F, 0.0F, 0.150F),
                    0.070F, 0.018F, 0.005F, 0.004F, ACROSS, RangedMesh.FLETCH, packedLight);
        }
    }

    /** Crossbow body: stock, grip, rail, bands and fittings. */
    private static void drawBody(VertexConsumer vertexConsumer, PoseStack poseStack, int packedLight) {
        // Most body pieces share UP as the taper vector; every point is given as (up, across,
        // forward) through point.
        RangedMesh.taper(vertexConsumer, poseStack,
                point(-0.190F, 0.0F, -0.050F), point(-0.030F, 0.0F, -0.020F), 0.090F, 0.100F, 0.080F, 0.085F, UP, RangedMesh.GRIP, packedLight);
        RangedMesh.taper(vertexConsumer, poseStack,
                point(-0.200F, 0.0F, -0.055F), point(-0.180F, 0.0F, -0.050F), 0.100F, 0.100F, 0.090F, 0.090F, UP, RangedMesh.BRASS, packedLight);
        Vector3f junction = point(0.0F, 0.0F, -0.07F);
        // This section ends at the shared junction point where the next forward section begins, so
        // the two pieces meet without a gap.
        RangedMesh.taper(vertexConsumer, poseStack,
                point(-0.015F, 0.0F, -0.20F), junction, 0.14F, 0.10F, 0.10F, 0.09F, UP, RangedMesh.WOOD_DARK, packedLight);
        RangedMesh.taper(vertexConsumer, poseStack,
                point(-0.015F, 0.0F, -0.22F), point(-0.015F, 0.0F, -0.20F), 0.155F, 0.150F, 0.115F, 0.110F, UP, RangedMesh.METAL, packedLight);
        RangedMesh.taper(vertexConsumer, poseStack,
                junction, point(0.0F, 0.0F,  0.14F), 0.100F, 0.110F, 0.090F, 0.100F, UP, RangedMesh.WOOD, packedLight);
        RangedMesh.taper(vertexConsumer, poseStack,
                point(0.0F, 0.0F,  0.14F), point(0.0F, 0.0F,  0.50F), 0.110F, 0.085F, 0.100F, 0.080F, UP, RangedMesh.WOOD, packedLight);
        // A long piece offset 0.058 up, running from Z -0.06 to 0.51 along the top.
        RangedMesh.taper(vertexConsumer, poseStack,
                point(0.0580F, 0.0F, -0.060F), point(0.0580F, 0.0F, 0.510F), 0.018F, 0.018F, 0.050F, 0.044F, UP, RangedMesh.STEEL_DARK, packedLight);
        // Three bands, each 0.032 long in Z and centred on its depth.
        for (float ringDepth : new float[]{-0.070F, 0.14F, 0.39000002F}) {
            RangedMesh.taper(vertexConsumer, poseStack,
                    point(0.0F, 0.0F, ringDepth - 0.016F), point(0.0F, 0.0F, ringDepth + 0.016F), 0.125F, 0.125F, 0.115F, 0.115F, UP, RangedMesh.BRASS, packedLight);
        }
        // Two depths times two sides (side is -1, then +1) give four short pieces sticking out
        // sideways from Y ±0.045 to ±0.054.
        for (float noseZ : new float[]{0.220F, 0.300F}) {
            for (int side = -1; side <= 1; side += 2) {
                RangedMesh.beam(vertexConsumer, poseStack,
                        point(0.0F, side * 0.045F, noseZ), point(0.0F, side * 0.054F, noseZ), 0.024F, RangedMesh.BRASS, packedLight);
            }
        }
        RangedMesh.beam(vertexConsumer, poseStack, point(0.060F, -0.060F, 0.060F), point(0.060F, 0.060F, 0.060F), 0.050F, RangedMesh.METAL, packedLight);
        RangedMesh.taper(vertexConsumer, poseStack,
                point(0.0700F, 0.0F, -0.0300F), point(0.1500F, 0.0F, -0.0300F), 0.024F, 0.010F, 0.050F, 0.050F, ACROSS, RangedMesh.STEEL_DARK, packedLight);
        // These pieces have a negative up coordinate, so they hang below the stock.
        RangedMesh.beam(vertexConsumer, poseStack, point(-0.050F, 0.0F, 0.050F), point(-0.100F, 0.0F, 0.035F), 0.020F, RangedMesh.METAL, packedLight);
        RangedMesh.beam(vertexConsumer, poseStack, point(-0.050F, 0.0F, 0.1200F), point(-0.140F, 0.0F, 0.1000F), 0.016F, RangedMesh.BRASS, packedLight);
        RangedMesh.beam(vertexConsumer, poseStack, point(-0.140F, 0.0F, 0.1000F), point(-0.140F, 0.0F, 0.020F), 0.016F, RangedMesh.BRASS, packedLight);
        // Muzzle depth, just past the long top piece's end at 0.51; the two side arms reach 0.11
        // further forward and spread to Y ±0.055, and a cross piece joins their ends.
        float muzzle = 0.51F;
        for (int side = -1; side <= 1; side += 2) {
            RangedMesh.beam(vertexConsumer, poseStack,
                    point(0.0F, side * 0.030F, muzzle), point(0.0F, side * 0.055F, muzzle + 0.11F), 0.012F, RangedMesh.METAL, packedLight);
        }
        RangedMesh.beam(vertexConsumer, poseStack,
                point(0.0F, -0.060F, muzzle + 0.11F), point(0.0F, 0.060F, muzzle + 0.11F), 0.014F, RangedMesh.METAL, packedLight);
    }

    /** The bow prod: swept segments with a front lip, end caps, bands and a centre mount, spanning +Y. */
    private static void drawProd(VertexConsumer vertexConsumer, PoseStack poseStack, float sweep, int packedLight) {
        // Walks the prod from station -1 to +1; each segment reuses the previous end, so adjacent
        // segments share exact endpoints.
        Vector3f thisEnd = prodPoint(-1.0F, sweep);
        float thisStation = -1.0F;
        for (int step = 1; step <= SEGMENTS * 2; step++) {
            // step / 8 for steps 1..16 gives stations -0.875, -0.75, ..., up to +1.
            float nextStation = -1.0F + (float) step / SEGMENTS;
            Vector3f nextEnd = prodPoint(nextStation, sweep);
            // Heights come from prodHeight, so the segments thin toward the tips.
            float thisHeight = prodHeight(thisStation);
            float nextHeight = prodHeight(nextStation);
            RangedMesh.taper(vertexConsumer, poseStack, thisEnd, nextEnd,
                    thisHeight, nextHeight, 0.055F, 0.055F, UP, RangedMesh.WOOD, packedLight);
            // A thinner strip offset 0.032 forward in Z along the same path, at 85% of the prod
            // height.
            Vector3f frontLip = new Vector3f(0.0F, 0.0F, 0.032F);
            RangedMesh.taper(vertexConsumer, poseStack,
                    new Vector3f(thisEnd).add(frontLip), new Vector3f(nextEnd).add(frontLip),
                    thisHeight * 0.85F, nextHeight * 0.85F, 0.012F, 0.012F, UP, RangedMesh.METAL, packedLight);
            thisEnd = nextEnd;
            thisStation = nextStation;
        }
        // side -1 and then +1 mirrors each fitting across the span: one piece over stations 0.90
        // to 1.00 at the tip and one over 0.52 to 0.58.
        for (int side = -1; side <= 1; side += 2) {
            Vector3f capBase = prodPoint(side * 0.90F, sweep);
            Vector3f capEnd = prodPoint(side * 1.00F, sweep);
            RangedMesh.taper(vertexConsumer, poseStack, capBase, capEnd, 0.100F, 0.090F, 0.080F, 0.070F, UP, RangedMesh.STEEL_DARK, packedLight);
            Vector3f bandStart = prodPoint(side * 0.52F, sweep);
            Vector3f bandEnd = prodPoint(side * 0.58F, sweep);
            RangedMesh.taper(vertexConsumer, poseStack, bandStart, bandEnd, 0.125F, 0.120F, 0.075F, 0.075F, UP, RangedMesh.BRASS, packedLight);
        }
        // A centre mount across Y -0.06 to 0.06, just 0.01 behind the prod centre.
        RangedMesh.taper(vertexConsumer, poseStack,
                point(0.060F, -0.060F, PROD_Z - 0.010F), point(0.060F, 0.060F, PROD_Z - 0.010F), 0.14F, 0.14F, 0.12F, 0.12F, UP, RangedMesh.STEEL_DARK, packedLight);
    }

    /** Prod thickness at span station -1..+1, thinning from the centre toward the tips. */
    private static float prodHeight(float station) {
        // Linear in |station|: 0.15 at the centre, 0.11 at ±0.5 and 0.07 at the tips.
        return Mth.lerp(Math.abs(station), 0.15F, 0.07F);
    }

    // Model frame: +Z forward, +X up, +Y across. The stock runs forward and
    // the prod span runs across on +Y, swept back by the current sweep.

    private static Vector3f prodPoint(float station, float sweep) {
        // Parabolic sweep: station 0.5 at rest sweep 0.05 gives (0.06, 0.21, 0.46 - 0.0125 =
        // 0.4475); the centre never moves back, and the tips move most.
        return point(0.06F, station * PROD_HALF_SPAN,
                PROD_Z - sweep * station * station);
    }

    /**
     * Argument order (up, across, forward) maps to X, Y, Z of the model frame.
     */
    private static Vector3f point(float up, float across, float forward) {
        return new Vector3f(up, across, forward);
    }
}

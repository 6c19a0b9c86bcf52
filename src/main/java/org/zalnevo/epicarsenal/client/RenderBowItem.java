/*
 * Builds a recurve bow, with string and nocked arrow, out of tapered boxes and beams from
 * RangedMesh instead of a baked model, and places it for each view. The bow lives in its own
 * orthonormal frame (LIMB_AXIS, FORWARD_AXIS, SIDE_AXIS), and limbPoint bends and shortens the
 * centre line by flex and pull. Third-person rendering hangs the bow off the Epic Fight armature:
 * on the Chest joint when stowed, on the Tool_L joint when held, or blended between the two during
 * holster transitions. renderFirstPerson and renderDisplay pose the same mesh on their own.
 * Per-entity StringState in STRING_STATES, updated on each held-bow render, decides whether the
 * string follows the drawing hand.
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.zalnevo.epicarsenal.client.holster.HolsterTransitionManager;
import org.zalnevo.epicarsenal.compat.P1neroBowCompat;
import org.zalnevo.epicarsenal.epicfight.GunStyles;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class RenderBowItem extends RenderArsenalItemBase {
    /**
     * Armature joint names searched by name; hasJoints requires both before any hand-based
     * rendering is attempted.
     */
    private static final String BOW_HAND_JOINT = "Tool_L";
    private static final String STRING_HAND_JOINT = "Tool_R";

    /**
     * LIMB_AXIS, FORWARD_AXIS and SIDE_AXIS form an orthonormal frame. FORWARD_AXIS has its
     * LIMB_AXIS component removed (Gram-Schmidt) before normalising, and SIDE_AXIS is their cross
     * product, so rotations built from this frame stay pure rotations.
     */
    private static final Vector3f LIMB_AXIS = new Vector3f(-0.36F, -0.07F, -0.93F).normalize();
    private static final Vector3f FORWARD_AXIS = new Vector3f(-0.46F, -0.83F, 0.28F)
            .sub(new Vector3f(LIMB_AXIS).mul(new Vector3f(-0.46F, -0.83F, 0.28F).dot(LIMB_AXIS)))
            .normalize();
    private static final Vector3f SIDE_AXIS = new Vector3f(LIMB_AXIS).cross(FORWARD_AXIS).normalize();
    /**
     * Half-length of the bow along LIMB_AXIS at s = ±1. REST_BEND doubles as the half-length of
     * the grip zone in s, both for colouring and for limbDepth.
     */
    private static final float LIMB_LENGTH = 0.74F;
    private static final float REST_BEND = 0.17F;
    private static final float DRAW_BEND = 0.19F;
    private static final float FULL_DRAW_DISTANCE = 0.98F;
    /**
     * Ticks of use over which the string eases onto the drawing hand. FULL_DRAW_DISTANCE is the
     * hand spread at which third-person flex saturates at 1.
     */
    private static final float STRING_ATTACH_TICKS = 3.0F;
    /**
     * Segments per limb; drawBow walks 2 * SEGMENTS steps from s = -1 to s = 1.
     */
    private static final int SEGMENTS = 12;
    /**
     * Grip shift sideways off the bow-hand joint. renderItemInHand and renderTransition both apply
     * it, so a bow handed from one path to the other does not jump.
     */
    private static final Vector3f GRIP_OFFSET = new Vector3f(SIDE_AXIS).mul(-0.07F);
    private static final float GRIP_WIDTH = 0.055F;
    private static final float GRIP_END = 0.17F;

    private static final float ARROW_WIDTH = 0.016F;
    /**
     * Sideways distance from the grip origin to the arrow rest, which the arrow shaft is aimed
     * through.
     */
    private static final float ARROW_REST_OFFSET = 0.0355F;
    private static final float ARROW_LENGTH = 1.08F;

    /**
     * Stow placement relative to the Chest joint: an offset, a tilt of the limb off the vertical
     * by STOW_DIAGONAL_DEGREES, and a heavier bend than at rest.
     */
    private static final String STOW_JOINT = "Chest";
    private static final float STOW_DEPTH = 0.31F;
    private static final float STOW_RAISE = 0.06F;
    private static final float STOW_DIAGONAL_DEGREES = 40.0F;
    private static final float STOW_BEND = 0.58F;
    private static final Quaternionf STOW_ROTATION = stowRotation();

    /**
     * First-person rest placement, mirrored on X for the other arm. FP_DRAW_LENGTH is how far the
     * nock travels back along FORWARD_AXIS at full pull.
     */
    private static final Vector3f FP_OFFSET = new Vector3f(-0.08F, 0.20F, -0.05F);
    private static final float FP_SCALE = 0.5F;
    private static final float FP_DRAW_LENGTH = 0.9F;
    private static final Quaternionf FP_ROTATION = bowRotation(
            new Vector3f(0.20F, 1.0F, 0.0F), new Vector3f(-0.70F, 0.0F, -0.70F));
    /**
     * Over FP_AIM_TICKS the first-person pose eases toward FP_AIM_POSITION and FP_AIM_ROTATION.
     * These are absolute in the pose stack's space, because the aim path rebuilds the pose matrix.
     */
    private static final float FP_AIM_TICKS = 6.0F;
    private static final Vector3f FP_AIM_POSITION = new Vector3f(0.20F, -0.12F, -0.75F);
    private static final Quaternionf FP_AIM_ROTATION = bowRotation(
            new Vector3f(0.60F, 1.0F, 0.0F), new Vector3f(-0.12F, 0.08F, -1.0F));
    /**
     * Inventory and GUI pose. DISPLAY_CENTRE shifts the bow along its own FORWARD_AXIS to offset
     * the limbs' curve.
     */
    private static final Quaternionf DISPLAY_ROTATION = bowRotation(
            new Vector3f(1.0F, 1.0F, 0.0F), new Vector3f(-1.0F, 1.0F, 0.0F));
    private static final float DISPLAY_SCALE = 0.82F;
    private static final float DISPLAY_CENTRE = 0.085F;

    /**
     * String attachment state per entity. The weak keys let an entry go once its entity is no
     * longer referenced elsewhere.
     */
    private static final Map<LivingEntity, StringState> STRING_STATES = new WeakHashMap<>();

    /**
     * wasDrawing is the drawing flag from the previous call. released is set by a draw ending and
     * cleared once a later draw has fully attached again.
     */
    private static final class StringState {
        boolean wasDrawing;
        boolean released;
    }

    public RenderBowItem(JsonElement json) {
        super(json);
    }

    /**
     * Builds the rotation taking LIMB_AXIS to a line tilted STOW_DIAGONAL_DEGREES from +Y toward
     * +X, FORWARD_AXIS to +Z and SIDE_AXIS to their cross product.
     */
    private static Quaternionf stowRotation() {
        float radians = (float) Math.toRadians(STOW_DIAGONAL_DEGREES);
        Vector3f diagonal = new Vector3f(Mth.sin(radians), Mth.cos(radians), 0.0F);
        Vector3f sideways = new Vector3f(0.0F, 0.0F, 1.0F);
        Vector3f side = new Vector3f(diagonal).cross(sideways).normalize();
        Matrix3f target = new Matrix3f(diagonal, sideways, side);
        Matrix3f source = new Matrix3f(LIMB_AXIS, FORWARD_AXIS, SIDE_AXIS);
        // Both matrices are built from column vectors. Since source is orthonormal, its transpose
        // is its inverse: source^T sends the bow axes to the unit axes, and target then sends
        // those to the stow axes.
        return target.mul(source.transpose()).getNormalizedRotation(new Quaternionf());
    }

    public boolean drawsMesh() {
        return P1neroBowCompat.customBowEnabled();
    }

    /**
     * True only when an armature exists and it has both hand joints; every hand-based path checks
     * this before indexing poses.
     */
    private static boolean hasJoints(LivingEntityPatch<?> entitypatch) {
        Armature armature = entitypatch.getArmature();
        return armature != null
                && armature.searchJointByName(BOW_HAND_JOINT) != null
                && armature.searchJointByName(STRING_HAND_JOINT) != null;
    }

    @Override
    public GunStyles getRenderStyle(ItemStack itemstack) {
        // A null style while the compat switch is off leaves styling to whatever handles a null.
        return drawsMesh() ? GunStyles.BOW : null;
    }

    @Override
    public void renderOnBack(LivingEntityPatch<?> entitypatch, ItemStack itemstack,
            OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight) {
        // Compared by reference. The stowed bow is drawn only for players, and only when this
        // exact stack is not the main-hand stack, so a held bow is not drawn twice.
        if (entitypatch instanceof PlayerPatch<?> playerpatch &&
                itemstack != playerpatch.getOriginal().getItemInHand(InteractionHand.MAIN_HAND)) {
            renderStowed(entitypatch, itemstack, poses, buffer, poseStack, packedLight);
        }
    }

    @Override
    public OpenMatrix4f getStowedTransform(LivingEntityPatch<?> entitypatch, ItemStack itemstack,
            OpenMatrix4f[] poses) {
        // Null means no stowed placement here; renderStowed then draws nothing and
        // renderTransition falls back to super.
        if (!drawsMesh() || !(entitypatch instanceof PlayerPatch<?>) || entitypatch.getArmature() == null) {
            return null;
        }
        Joint chest = entitypatch.getArmature().searchJointByName(STOW_JOINT);
        if (chest == null) {
            return null;
        }

        // Composes chest pose * offset * rotation: the bow is turned into the stow orientation
        // first, then offset, then carried by the Chest joint.
        OpenMatrix4f transform = new OpenMatrix4f().translate(0.0F, STOW_RAISE, STOW_DEPTH);
        transform.mulBack(OpenMatrix4f.fromQuaternion(STOW_ROTATION));
        transform.mulFront(poses[chest.getId()]);
        return transform;
    }

    @Override
    public void renderStowed(LivingEntityPatch<?> entitypatch, ItemStack itemstack,
            OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight) {
        OpenMatrix4f transform = getStowedTransform(entitypatch, itemstack, poses);
        if (transform == null) {
            return;
        }

        poseStack.pushPose();
        MathUtils.mulStack(poseStack, transform);
        // Stowed bows use the heavy STOW_BEND with no pull, no string target and no arrow.
        drawBow(itemstack.hasFoil(), poseStack, buffer, packedLight,
                STOW_BEND, 0.0F, null, 0.0F, false);
        poseStack.popPose();
    }

    @Override
    public void renderTransition(ItemStack itemstack, LivingEntityPatch<?> entitypatch,
            OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight,
            float partialTicks, float holster, OpenMatrix4f handAdjust) {
        // Needs both a stow placement and the hand joints; otherwise super handles the transition.
        OpenMatrix4f stowed = getStowedTransform(entitypatch, itemstack, poses);
        if (stowed == null || !hasJoints(entitypatch)) {
            super.renderTransition(itemstack, entitypatch, poses, buffer, poseStack, packedLight,
                    partialTicks, holster, handAdjust);
            return;
        }

        // Dropping the entry means the next in-hand render starts with a fresh state whose
        // released flag is false, so the string starts attached.
        STRING_STATES.remove(entitypatch.getOriginal());
        // Non-players have no hand-swap progress and are treated as already swapped.
        float swapped = entitypatch.getOriginal() instanceof Player player
                ? HolsterTransitionManager.handSwapProgress(player, partialTicks) : 1.0F;
        // Both phases finished, so the ordinary in-hand path takes over, including draw bend and
        // string tracking.
        if (holster >= 1.0F && swapped >= 1.0F) {
            renderItemInHand(itemstack, entitypatch, InteractionHand.MAIN_HAND, poses,
                    buffer, poseStack, packedLight, partialTicks);
            return;
        }

        Armature armature = entitypatch.getArmature();
        // Copies are taken with load, so the later mulBack on left does not modify the shared
        // poses array.
        OpenMatrix4f right = new OpenMatrix4f().load(poses[armature.searchJointByName(STRING_HAND_JOINT).getId()]);
        OpenMatrix4f left = new OpenMatrix4f().load(poses[armature.searchJointByName(BOW_HAND_JOINT).getId()]);
        left.mulBack(new OpenMatrix4f().translate(GRIP_OFFSET.x, GRIP_OFFSET.y, GRIP_OFFSET.z));

        poseStack.pushPose();
        // Two phases. While holster < 1 the bow moves from the chest to the string hand. After
        // that it moves from the string hand to the offset bow hand by swap progress.
        if (holster < 1.0F) {
            applyBlended(poseStack, stowed, right, holster);
        } else {
            applyBlended(poseStack, right, left, swapped);
        }
        // Bend eases from STOW_BEND to REST_BEND with holster, e.g. holster 0.5 gives 0.58 + 0.5 *
        // (0.17 - 0.58) = 0.375; in the swap phase it stays at REST_BEND.
        drawBow(itemstack.hasFoil(), poseStack, buffer, packedLight,
                Mth.lerp(holster, STOW_BEND, REST_BEND), 0.0F, null, 0.0F, false);
        poseStack.popPose();
    }

    @Override
    public void renderItemInHand(ItemStack itemstack, LivingEntityPatch<?> entitypatch,
            InteractionHand hand, OpenMatrix4f[] poses, MultiBufferSource buffer,
            PoseStack poseStack, int packedLight, float partialTicks) {
        if (hiddenByTransition(entitypatch, hand)) {
            return;
        }
        // Off-hand bows, a disabled custom mesh or a missing joint all go to the base renderer.
        if (hand != InteractionHand.MAIN_HAND || !drawsMesh() || !hasJoints(entitypatch)) {
            super.renderItemInHand(itemstack, entitypatch, hand, poses, buffer,
                    poseStack, packedLight, partialTicks);
            return;
        }

        Armature armature = entitypatch.getArmature();
        Joint bowHand = armature.searchJointByName(BOW_HAND_JOINT);
        Joint stringHand = armature.searchJointByName(STRING_HAND_JOINT);
        LivingEntity original = entitypatch.getOriginal();
        // Counts as drawing only when this exact stack is the one in use, compared by reference.
        boolean drawing = original.isUsingItem() && original.getUseItem() == itemstack;

        // spread is computed by RangedMesh.localPosition from the bow-hand and string-hand poses.
        // Its length measures how far apart the hands are.
        Vector3f spread = RangedMesh.localPosition(poses[bowHand.getId()], poses[stringHand.getId()]);
        // Fraction of STRING_ATTACH_TICKS elapsed while drawing, clamped to [0, 1]; e.g. 1.5 ticks
        // of use gives 0.5. It is 0 when not drawing.
        float ticks = drawing ? Mth.clamp((original.getTicksUsingItem() + partialTicks)
                / STRING_ATTACH_TICKS, 0.0F, 1.0F) : 0.0F;
        // Flex grows with both attachment and hand spread. With ticks = 1 and spread length 0.49,
        // flex = 0.49 / 0.98 = 0.5, giving a bend of 0.17 + 0.19 * 0.5 = 0.265.
        float flex = ticks * Mth.clamp(spread.length() / FULL_DRAW_DISTANCE, 0.0F, 1.0F);

        poseStack.pushPose();
        MathUtils.mulStack(poseStack, poses[bowHand.getId()]);
        poseStack.translate(GRIP_OFFSET.x, GRIP_OFFSET.y, GRIP_OFFSET.z);
        // The stack was just shifted by GRIP_OFFSET, so the string target is shifted the same way
        // to stay in the bow's frame.
        spread.sub(GRIP_OFFSET);
        // Flex is also passed as pull, shortening the limbs. The arrow appears once ticks passes
        // 0.5, i.e. after 1.5 ticks of use.
        drawBow(itemstack.hasFoil(), poseStack, buffer, packedLight,
                REST_BEND + DRAW_BEND * flex, flex, spread,
                stringAttach(original, drawing, ticks), ticks > 0.5F);
        poseStack.popPose();
    }

    static void renderFirstPerson(ItemStack itemstack, LivingEntity original, boolean mirrored,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight, float partialTicks) {
        // First person compares item types with isSameItem rather than stack identity.
        boolean drawing = original.isUsingItem() && ItemStack.isSameItem(original.getUseItem(), itemstack);
        // Vanilla bow power: for example 10 ticks gives f = 0.5 and (0.25 + 1.0) / 3 ≈ 0.417,
        // reaching 1 at 20 ticks. The int cast of partialTicks adds 0 for any partial tick below
        // 1.
        float pull = drawing ? BowItem.getPowerForTime(
                original.getTicksUsingItem() + (int) partialTicks) : 0.0F;
        float flex = REST_BEND + DRAW_BEND * pull;

        // The nock target is the midpoint of the two tips, moved back along FORWARD_AXIS by
        // FP_DRAW_LENGTH * pull, e.g. 0.9 * 0.417 ≈ 0.375 at 10 ticks.
        Vector3f midpoint = new Vector3f(limbPoint(-1.0F, pull, flex))
                .add(limbPoint(1.0F, pull, flex)).mul(0.5F);
        Vector3f string = new Vector3f(midpoint).add(new Vector3f(FORWARD_AXIS).mul(-FP_DRAW_LENGTH * pull));

        float aim = 0.0F;
        // Aim easing happens only for the unmirrored arm, while drawing, and when ModList does not
        // report the checked mod id as loaded.
        if (!mirrored && !ModList.get().isLoaded("punchy") && drawing) {
            aim = Mth.clamp((original.getTicksUsingItem() + partialTicks) / FP_AIM_TICKS, 0.0F, 1.0F);
            // Smoothstep 3a² - 2a³, e.g. 1.5 ticks gives a = 0.25 and 0.0625 * 2.5 ≈ 0.156, so the
            // move starts and ends gently.
            aim = aim * aim * (3.0F - 2.0F * aim);
        }

        poseStack.pushPose();
        // Dividing out the scale already on the stack keeps the bow's size independent of the hand
        // transform it is attached under.
        Vector3f handScale = poseStack.last().pose().getScale(new Vector3f());
        poseStack.scale(1.0F / handScale.x, 1.0F / handScale.y, 1.0F / handScale.z);
        poseStack.translate(mirrored ? -FP_OFFSET.x : FP_OFFSET.x, FP_OFFSET.y, FP_OFFSET.z);
        if (mirrored) {
            poseStack.scale(-1.0F, 1.0F, 1.0F);
        }
        poseStack.mulPose(FP_ROTATION);
        if (aim > 0.0F) {
            // Edits the top pose in place. Its translation and normalised rotation are blended
            // toward the aim pose, then the matrix is rebuilt from just those two, dropping any
            // scale.
            Matrix4f pose = poseStack.last().pose();
            Vector3f position = pose.getTranslation(new Vector3f()).lerp(FP_AIM_POSITION, aim);
            Quaternionf rotation = pose.getNormalizedRotation(new Quaternionf())
                    .slerp(FP_AIM_ROTATION, aim);
            pose.identity().translate(position).rotate(rotation);
            // The normal matrix is reset to the same rotation so lighting follows the rebuilt
            // pose.
            poseStack.last().normal().identity().rotate(rotation);
        }
        poseStack.scale(FP_SCALE, FP_SCALE, FP_SCALE);
        // Dock 1 puts the nock exactly on the computed string point, and an arrow is shown for the
        // whole draw.
        drawBow(itemstack.hasFoil(), poseStack, buffer, packedLight, flex, pull, string, 1.0F, drawing);
        poseStack.popPose();
    }

    static void renderDisplay(ItemStack itemstack, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        poseStack.mulPose(DISPLAY_ROTATION);
        poseStack.scale(DISPLAY_SCALE, DISPLAY_SCALE, DISPLAY_SCALE);
        // Applied after rotation and scale, so the shift happens in the bow's own frame.
        poseStack.translate(FORWARD_AXIS.x * DISPLAY_CENTRE,
                FORWARD_AXIS.y * DISPLAY_CENTRE, FORWARD_AXIS.z * DISPLAY_CENTRE);
        drawBow(itemstack.hasFoil(), poseStack, buffer, packedLight, REST_BEND, 0.0F, null, 0.0F, false);
        poseStack.popPose();
    }

    /**
     * Same construction as stowRotation for arbitrary targets. forward has its limb component
     * removed before normalising, so targets given loosely still yield an orthonormal frame.
     */
    private static Quaternionf bowRotation(Vector3f limb, Vector3f forward) {
        Vector3f normalLimb = new Vector3f(limb).normalize();
        Vector3f normalForward = new Vector3f(forward);
        normalForward.sub(new Vector3f(normalLimb).mul(normalForward.dot(normalLimb))).normalize();
        Vector3f normalSide = new Vector3f(normalLimb).cross(normalForward).normalize();
        Matrix3f source = new Matrix3f(LIMB_AXIS, FORWARD_AXIS, SIDE_AXIS);
        return new Matrix3f(normalLimb, normalForward, normalSide)
                .mul(source.transpose()).getNormalizedRotation(new Quaternionf());
    }

    /**
     * Once a draw is released the string stays detached from the hand until
     * the next draw has fully attached it again.
     */
    private static float stringAttach(LivingEntity entity, boolean drawing, float ticks) {
        // Returns the dock fraction for drawBow. Before any release, including while idle, it
        // returns 1, so the nock sits on the string target.
        StringState state = STRING_STATES.computeIfAbsent(entity, unused -> new StringState());
        // A drawing-to-not-drawing edge marks a release, so the string snaps back to rest.
        if (state.wasDrawing && !drawing) {
            state.released = true;
        }
        state.wasDrawing = drawing;

        if (!state.released) {
            return 1.0F;
        }
        // Re-attachment completes when ticks reaches 1; that call still returns 1 through the
        // drawing branch below.
        if (drawing && ticks >= 1.0F) {
            state.released = false;
        }
        // While released, the nock rests at the tips' midpoint (0) when idle and follows ticks
        // from 0 to 1 during a new draw.
        return drawing ? ticks : 0.0F;
    }

    /**
     * Draws one bow in its local frame along LIMB_AXIS; the string runs from
     * both tips to the nock, which is moved toward the string target by dock.
     */
    private static void drawBow(boolean enchanted, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight,
            float flex, float pull, Vector3f string, float dock, boolean nocked) {
        VertexConsumer vertices = RangedMesh.consumer(buffer, enchanted);

        Vector3f previous = limbPoint(-1.0F, pull, flex);
        float previousS = -1.0F;
        // s runs from -1 + 1/12 to 1 in steps of 1/12, each segment spanning previousS to s, so
        // the tips are exactly s = ±1.
        for (int step = 1; step <= SEGMENTS * 2; step++) {
            float s = -1.0F + (float) step / SEGMENTS;
            Vector3f next = limbPoint(s, pull, flex);
            float widthA = limbWidth(previousS);
            float widthB = limbWidth(s);
            float depthA = limbDepth(previousS);
            float depthB = limbDepth(s);

            // Segment midpoints below REST_BEND form the grip: the midpoint -1 + (2k - 1) / 24
            // falls inside only for steps 11 to 14, and these four alternate dark shades by step
            // parity.
            float distance = Math.abs((s + previousS) * 0.5F);
            int wood = distance < REST_BEND
                    ? (step % 2 == 0 ? RangedMesh.GRIP : RangedMesh.GRIP_LIGHT) : RangedMesh.WOOD;
            RangedMesh.taper(vertices, poseStack, previous, next,
                    widthA, widthB, depthA, depthB, SIDE_AXIS, wood, packedLight);
            // Limb segments outside the grip get a narrower strip pushed along FORWARD_AXIS by
            // half their mean depth plus 0.002, so it sits just above the limb surface.
            if (distance >= REST_BEND) {
                Vector3f knot = new Vector3f(FORWARD_AXIS)
                        .mul((depthA + depthB) * 0.25F + 0.002F);
                RangedMesh.taper(vertices, poseStack,
                        new Vector3f(previous).add(knot), new Vector3f(next).add(knot),
                        widthA * 0.45F, widthB * 0.45F, 0.006F, 0.006F,
                        SIDE_AXIS, RangedMesh.WOOD_LIGHT, packedLight);
            }
            previous = next;
            previousS = s;
        }

        // wing is -1 then 1, mirroring every fitting onto both limbs.
        for (int wing = -1; wing <= 1; wing += 2) {
            collar(vertices, poseStack, wing * REST_BEND, pull, flex, 0.016F, RangedMesh.BRASS, packedLight);
            collar(vertices, poseStack, wing * 0.22F, pull, flex, 0.006F, RangedMesh.WOOD_DARK, packedLight);
            collar(vertices, poseStack, wing * 0.56F, pull, flex, 0.008F, RangedMesh.BRASS, packedLight);

            // Two tapers from s = 0.30 and s = 0.46 meet at a point above s = 0.40, pushed 0.075
            // along FORWARD_AXIS, forming a pointed spur on each limb.
            Vector3f horn = limbPoint(wing * 0.30F, pull, flex);
            Vector3f outer = limbPoint(wing * 0.46F, pull, flex);
            Vector3f tip = new Vector3f(limbPoint(wing * 0.40F, pull, flex))
                    .add(new Vector3f(FORWARD_AXIS).mul(0.075F));
            RangedMesh.taper(vertices, poseStack, horn, tip,
                    0.018F, 0.004F, 0.034F, 0.012F, SIDE_AXIS, RangedMesh.METAL, packedLight);
            RangedMesh.taper(vertices, poseStack, outer, tip,
                    0.018F, 0.004F, 0.030F, 0.012F, SIDE_AXIS, RangedMesh.STEEL_DARK, packedLight);

            // Tip cap from s = 0.90 to the tip, then a notch extending 0.05 further out along
            // LIMB_AXIS and 0.035 along FORWARD_AXIS.
            Vector3f tipStart = limbPoint(wing * 0.90F, pull, flex);
            Vector3f tipEnd = limbPoint(wing * 1.00F, pull, flex);
            Vector3f notch = new Vector3f(tipEnd)
                    .add(new Vector3f(LIMB_AXIS).mul(wing * 0.050F))
                    .add(new Vector3f(FORWARD_AXIS).mul(0.035F));
            RangedMesh.taper(vertices, poseStack, tipStart, tipEnd,
                    0.034F, 0.030F, 0.030F, 0.026F, SIDE_AXIS, RangedMesh.BRASS, packedLight);
            RangedMesh.taper(vertices, poseStack, tipEnd, notch,
                    0.026F, 0.006F, 0.024F, 0.006F, SIDE_AXIS, RangedMesh.METAL, packedLight);
        }

        // A short block leaving the grip along SIDE_AXIS, with LIMB_AXIS as its width axis.
        Vector3f knotEnd = limbPoint(0.03F, pull, flex);
        RangedMesh.taper(vertices, poseStack, knotEnd,
                new Vector3f(knotEnd).add(new Vector3f(SIDE_AXIS).mul(0.041249998F)),
                0.030F, 0.018F, 0.020F, 0.014F, LIMB_AXIS, RangedMesh.BRASS, packedLight);

        Vector3f upperLimb = limbPoint(1.0F, pull, flex);
        Vector3f lowerLimb = limbPoint(-1.0F, pull, flex);
        // The string meets at the tips' midpoint and is pulled toward the target by dock, e.g.
        // dock 0.5 stops halfway; with no target it stays there.
        Vector3f nock = new Vector3f(lowerLimb).add(upperLimb).mul(0.5F);
        if (string != null) {
            nock.lerp(string, dock);
        }
        RangedMesh.beam(vertices, poseStack, lowerLimb, nock, 0.009F, RangedMesh.STRING, packedLight);
        RangedMesh.beam(vertices, poseStack, upperLimb, nock, 0.009F, RangedMesh.STRING, packedLight);
        // A thicker serving wrapped across the nock, running 10% of the way toward each tip.
        RangedMesh.beam(vertices, poseStack, new Vector3f(nock).lerp(lowerLimb, 0.10F),
                new Vector3f(nock).lerp(upperLimb, 0.10F), 0.012F, RangedMesh.GRIP_LIGHT, packedLight);

        if (nocked) {
            // The shaft aims from the nock through the arrow rest beside the grip origin.
            Vector3f rest = new Vector3f(SIDE_AXIS).mul(ARROW_REST_OFFSET);
            Vector3f toward = new Vector3f(rest).sub(nock);
            // Skipped when the nock is within 0.001 of the rest, where the direction could not be
            // normalised.
            if (toward.lengthSquared() > 1.0E-6F) {
                toward.normalize();
                Vector3f tip = new Vector3f(nock).add(new Vector3f(toward).mul(ARROW_LENGTH));
                Vector3f point = new Vector3f(tip).add(new Vector3f(toward).mul(0.050F));
                RangedMesh.beam(vertices, poseStack, nock, tip, ARROW_WIDTH, RangedMesh.ARROW, packedLight);
                RangedMesh.taper(vertices, poseStack, tip, point,
                        0.0384F, 0.002F, ARROW_WIDTH, 0.002F,
                        FORWARD_AXIS, RangedMesh.METAL, packedLight);
                // Fletching spans 0.025 to 0.13 along the shaft from the nock. Two vanes share the
                // same endpoints but use different width axes, giving a crossed pair.
                Vector3f fletchA = new Vector3f(nock).add(new Vector3f(toward).mul(0.025F));
                Vector3f fletchB = new Vector3f(nock).add(new Vector3f(toward).mul(0.13F));
                RangedMesh.taper(vertices, poseStack, fletchA, fletchB,
                        0.050F, 0.012F, 0.004F, 0.004F, FORWARD_AXIS, RangedMesh.FLETCH, packedLight);
                RangedMesh.taper(vertices, poseStack, fletchA, fletchB,
                        0.050F, 0.012F, 0.004F, 0.004F, SIDE_AXIS, RangedMesh.STRING, packedLight);
            }
        }
    }

    /**
     * Narrows linearly from GRIP_WIDTH at the centre to 0.024 at the tips, e.g. s = 0.5 gives
     * 0.0395.
     */
    private static float limbWidth(float s) {
        return Mth.lerp(Math.abs(s), GRIP_WIDTH, 0.024F);
    }

    /**
     * Constant 0.058 inside the grip, then 0.048 down to 0.018 at the tips, e.g. s = 0.585 gives
     * 0.033.
     */
    private static float limbDepth(float s) {
        float distance = Math.abs(s);
        return distance < REST_BEND ? 0.058F
                : Mth.lerp((distance - REST_BEND) / (1.0F - REST_BEND), 0.048F, 0.018F);
    }

    /**
     * A band 0.036 long in s, centred on s and thicker than the limb by rise on both width and
     * depth.
     */
    private static void collar(VertexConsumer vertices, PoseStack poseStack, float s, float pull,
            float flex, float rise, int color, int packedLight) {
        Vector3f lower = limbPoint(s - 0.018F, pull, flex);
        Vector3f upper = limbPoint(s + 0.018F, pull, flex);
        float width = limbWidth(s) + rise;
        float depth = limbDepth(s) + rise;
        RangedMesh.taper(vertices, poseStack, lower, upper,
                width, width, depth, depth, SIDE_AXIS, color, packedLight);
    }

    /**
     * Point on the limb centre line for s in [-1, 1]: flex curves the limbs
     * back along FORWARD_AXIS, and pull shortens them toward the tips.
     */
    private static Vector3f limbPoint(float s, float pull, float flex) {
        // Pull shortens the outer limb more than the inner one through s², e.g. pull 1 at the tip
        // gives 0.74 * 0.9 = 0.666. s = 0 always maps to the origin, which is the grip.
        float span = 1.0F - 0.10F * pull * s * s;
        float along = s * LIMB_LENGTH * span;
        float s2 = s * s;
        float s4 = s2 * s2;
        float s6 = s2 * s4;
        // The -flex * s² term bends the limbs backward, and the s⁴ and s⁶ terms flick the tips
        // forward again. At rest the tip is -0.17 + 0.035 + 0.09 = -0.045 along FORWARD_AXIS,
        // while stowed it is -0.58 + 0.125 = -0.455.
        float back = -flex * s2 + 0.035F * s4 + 0.090F * s6;
        return new Vector3f(LIMB_AXIS).mul(along).add(new Vector3f(FORWARD_AXIS).mul(back));
    }
}

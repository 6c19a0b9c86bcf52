/*
 * Extends Epic Fight's item renderer with hooks that subclasses override: back rendering, a stowed
 * pose, a render style and a first-person flag, none of which does anything by default. In-hand
 * rendering is wrapped in a HandGunFlashScope begin/end pair, and end runs in a finally block.
 * renderTransition is the main user of the pose hooks. It takes the transition stow transform and
 * builds the hand transform from the correction matrix plus an optional adjustment. It then blends
 * the two per component, or, with no stowed pose, scales the item at the hand by the blend.
 */
package org.zalnevo.epicarsenal.client;

import com.google.gson.JsonElement;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.zalnevo.epicarsenal.client.holster.HolsterTransitionManager;
import org.zalnevo.epicarsenal.epicfight.GunStyles;

import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Shared Epic Fight item render base: in-hand rendering, an optional stowed
 * pose and a transition that blends between the hand transform and the stowed pose.
 */
public class RenderArsenalItemBase extends RenderItemBase {
    /** Set while CarriedWeaponRenderer draws a transition's moving weapon, which may take the in-hand path. */
    static boolean drawingTransition;

    public RenderArsenalItemBase(JsonElement jsonElement) {
        super(jsonElement);
    }

    /**
     * Whether the main-hand draw is skipped: a holster or draw transition is running and draws the
     * moving weapon itself. Epic Fight's base item renderer follows it through ItemInHandTransitionMixin.
     */
    public static boolean hiddenByTransition(LivingEntityPatch<?> entityPatch, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND && !drawingTransition
                && HolsterTransitionManager.hidesMainHand(entityPatch.getOriginal());
    }

    @Override
    public void renderItemInHand(ItemStack stack, LivingEntityPatch<?> entityPatch,
                                 InteractionHand hand, OpenMatrix4f[] poses,
                                 MultiBufferSource buffer, PoseStack poseStack,
                                 int packedLight, float partialTicks) {
        if (hiddenByTransition(entityPatch, hand)) {
            return;
        }
        // The value from begin is handed back to end, and the finally block keeps the pair matched
        // even when the super call throws.
        boolean flashScope = HandGunFlashScope.begin(entityPatch.getOriginal());
        try {
            super.renderItemInHand(stack, entityPatch, hand, poses, buffer, poseStack,
                    packedLight, partialTicks);
        } finally {
            HandGunFlashScope.end(flashScope);
        }
    }

    /** Renders the item carried on the back; does nothing by default. */
    public void renderOnBack(LivingEntityPatch<?> entityPatch, ItemStack stack,
                             OpenMatrix4f[] poses, MultiBufferSource buffer,
                             PoseStack poseStack, int packedLight) {
    }

    /** Stowed pose; null = no fixed stowed pose. */
    public OpenMatrix4f getStowedTransform(LivingEntityPatch<?> entityPatch, ItemStack stack,
                                           OpenMatrix4f[] poses) {
        return null;
    }

    /** Stowed pose used by the transition; defaults to {@link #getStowedTransform}. */
    public OpenMatrix4f getTransitionStowTransform(LivingEntityPatch<?> entityPatch,
                                                   ItemStack stack, OpenMatrix4f[] poses) {
        // Subclasses can override this alone to give the transition a different target than the
        // static stowed render.
        return getStowedTransform(entityPatch, stack, poses);
    }

    /** Renders the item at its stowed pose, if there is one. */
    public void renderStowed(LivingEntityPatch<?> entityPatch, ItemStack stack,
                             OpenMatrix4f[] poses, MultiBufferSource buffer,
                             PoseStack poseStack, int packedLight) {
        OpenMatrix4f stowed = getStowedTransform(entityPatch, stack, poses);
        if (stowed == null) {
            return;
        }

        // Push and pop keep the stowed matrix from leaking into later draws on the shared
        // PoseStack.
        poseStack.pushPose();
        MathUtils.mulStack(poseStack, stowed);
        itemInHandRenderer.renderItem(entityPatch.getOriginal(), stack,
                ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false,
                poseStack, buffer, packedLight);
        poseStack.popPose();
    }

    /**
     * Renders the transition blended between the hand transform and the stowed
     * pose, scaling the item in the hand by the blend when no stowed pose exists.
     */
    public void renderTransition(ItemStack stack, LivingEntityPatch<?> entityPatch,
                                 OpenMatrix4f[] poses, MultiBufferSource buffer,
                                 PoseStack poseStack, int packedLight, float partialTicks,
                                 float handBlend, OpenMatrix4f handAdjust) {
        OpenMatrix4f stowed = getTransitionStowTransform(entityPatch, stack, poses);
        // A full blend with no adjustment is exactly the normal in-hand render, so that path,
        // including the flash scope, is reused.
        if (handBlend >= 1.0F && handAdjust == null) {
            renderItemInHand(stack, entityPatch, InteractionHand.MAIN_HAND, poses,
                    buffer, poseStack, packedLight, partialTicks);
            return;
        }

        // handBlend runs from 0, fully stowed, to 1, fully at the hand.
        OpenMatrix4f hand = handTransform(entityPatch, InteractionHand.MAIN_HAND, poses, handAdjust);
        poseStack.pushPose();
        if (stowed == null) {
            // With no stowed pose, a blend at or below 0.001 would draw a vanishingly small item,
            // so nothing is drawn; the pose pushed above is popped first to keep the stack
            // balanced.
            if (handBlend <= 0.001F) {
                poseStack.popPose();
                return;
            }

            MathUtils.mulStack(poseStack, hand);
            // For example, handBlend 0.5 draws the item at half size at the hand position.
            poseStack.scale(handBlend, handBlend, handBlend);
        } else {
            // t is handBlend, so 0 places the item at the stowed pose and 1 at the hand.
            applyBlended(poseStack, stowed, hand, handBlend);
        }

        itemInHandRenderer.renderItem(entityPatch.getOriginal(), stack,
                ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false,
                poseStack, buffer, packedLight);
        poseStack.popPose();
    }

    /** Hand correction matrix, optionally followed by {@code handAdjust}. */
    protected OpenMatrix4f handTransform(LivingEntityPatch<?> entityPatch, InteractionHand hand,
                                         OpenMatrix4f[] poses, OpenMatrix4f handAdjust) {
        OpenMatrix4f matrix = new OpenMatrix4f()
                .load(getCorrectionMatrix(entityPatch, hand, poses));
        if (handAdjust != null) {
            matrix.mulBack(handAdjust);
        }
        return matrix;
    }

    /** Per-component interpolation between two item transforms. */
    protected static void applyBlended(PoseStack poseStack, OpenMatrix4f from, OpenMatrix4f to, float t) {
        Matrix4f a = toJoml(from);
        Matrix4f b = toJoml(to);
        // Translation and scale are interpolated linearly and rotation is slerped, so t 0.25 moves
        // a quarter of the way from 'from' to 'to' without the distortion a raw matrix lerp gives.
        Vector3f translation = a.getTranslation(new Vector3f()).lerp(b.getTranslation(new Vector3f()), t);
        Vector3f scale = a.getScale(new Vector3f()).lerp(b.getScale(new Vector3f()), t);
        Quaternionf rotation = a.getUnnormalizedRotation(new Quaternionf())
                .slerp(b.getUnnormalizedRotation(new Quaternionf()), t);
        // Applied in translate-rotate-scale order to rebuild one transform from the blended parts;
        // any shear in the inputs is dropped.
        poseStack.translate(translation.x, translation.y, translation.z);
        poseStack.mulPose(rotation);
        poseStack.scale(scale.x, scale.y, scale.z);
    }

    private static Matrix4f toJoml(OpenMatrix4f matrix) {
        // Converts through a scratch PoseStack with the same mulStack step used elsewhere, giving
        // a standalone JOML matrix.
        PoseStack scratch = new PoseStack();
        MathUtils.mulStack(scratch, matrix);
        return new Matrix4f(scratch.last().pose());
    }

    /** Gun style used to render the given stack; null by default. */
    public GunStyles getRenderStyle(ItemStack gun) {
        return null;
    }

    /** Whether the item forces vanilla first-person rendering. */
    public boolean forceVanillaFirstPerson() {
        return true;
    }
}

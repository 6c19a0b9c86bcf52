/*
 * Forces TACZ's MuzzleFlashRender.isSelf flag to true while GunItemRendererWrapper.renderByItem
 * draws a gun held in a third-person hand, but only when HandGunFlashScope reports a held-gun
 * render. The hook at the start of the method saves the old flag and records that it was changed.
 * The hook at return restores the saved value. The two instance fields carry that state from one
 * hook to the other within a single call.
 */
package org.zalnevo.epicarsenal.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.model.functional.MuzzleFlashRender;
import com.tacz.guns.client.renderer.item.GunItemRendererWrapper;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.client.HandGunFlashScope;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * For a third-person held-gun draw through GunItemRendererWrapper, these two hooks
 * set TACZ's global MuzzleFlashRender.isSelf flag for that one draw, then restore
 * the previous value immediately afterwards.
 */
@Mixin(value = GunItemRendererWrapper.class, remap = false)
public abstract class ThirdPersonGunPartsAnimationMixin {
    /**
     * Value of isSelf captured at the start of the call; it is read back at return only when the
     * override flag is set.
     */
    @Unique
    private boolean epicarsenal$tpPrevMuzzleFlashSelf;

    /**
     * True only between a start-of-call hook that changed isSelf and the matching return hook; it
     * decides whether anything is restored.
     */
    @Unique
    private boolean epicarsenal$tpMuzzleFlashSelfOverridden;

    @Inject(method = "renderByItem", at = @At("HEAD"), require = 0)
    private void epicarsenal$animateMechanicalPartsInThirdPerson(ItemStack stack,
                                                                 ItemDisplayContext transformType,
                                                                 PoseStack poseStack,
                                                                 MultiBufferSource buffer,
                                                                 int packedLight,
                                                                 int packedOverlay,
                                                                 CallbackInfo ci) {
        // Cleared first, so an early return below leaves no stale true from an earlier draw, which
        // would make the return hook write back an old saved value.
        epicarsenal$tpMuzzleFlashSelfOverridden = false;
        if (!epicarsenal$isThirdPersonHand(transformType)) return;
        if (!HandGunFlashScope.isHeldGunRender()) return;
        epicarsenal$tpPrevMuzzleFlashSelf = MuzzleFlashRender.isSelf;
        MuzzleFlashRender.isSelf = true;
        epicarsenal$tpMuzzleFlashSelfOverridden = true;
    }

    @Inject(method = "renderByItem", at = @At("RETURN"), require = 0)
    private void epicarsenal$cleanupThirdPersonAnimationState(ItemStack stack,
                                                              ItemDisplayContext transformType,
                                                              PoseStack poseStack,
                                                              MultiBufferSource buffer,
                                                              int packedLight,
                                                              int packedOverlay,
                                                              CallbackInfo ci) {
        // Draws in GUI, ground, first-person or other contexts never had isSelf changed by this
        // class, so they skip the restore and keep whatever value other code set.
        if (epicarsenal$tpMuzzleFlashSelfOverridden) {
            MuzzleFlashRender.isSelf = epicarsenal$tpPrevMuzzleFlashSelf;
        }
        epicarsenal$tpMuzzleFlashSelfOverridden = false;
    }

    @Unique
    private static boolean epicarsenal$isThirdPersonHand(ItemDisplayContext transformType) {
        // Both third-person hands qualify; every other display context gives false.
        return transformType == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
            || transformType == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
    }
}

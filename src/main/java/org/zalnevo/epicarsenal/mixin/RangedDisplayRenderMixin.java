/*
 * Hands the game's item drawing in the GUI, ground and item-frame contexts to
 * FirstPersonRangedRenderer.renderDisplay; when it drew a bow or crossbow, the default drawing is
 * skipped.
 */
package org.zalnevo.epicarsenal.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.client.FirstPersonRangedRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sits in front of the game's general item drawing, which serves the GUI, dropped items and item
 * frames.
 */
@Mixin(ItemRenderer.class)
public class RangedDisplayRenderMixin {
    /**
     * The descriptor selects the render overload that takes the stack, context, left-hand flag,
     * pose stack, buffers, packed light, packed overlay and baked model. Injecting at HEAD as
     * cancellable lets the game's mesh be suppressed before any of it is emitted.
     */
    @Inject(method = "render(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IILnet/minecraft/client/resources/model/BakedModel;)V",
            at = @At("HEAD"), cancellable = true)
    private void epicarsenal$renderRangedDisplay(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
                                                 PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                                 int packedOverlay, BakedModel model, CallbackInfo ci) {
        // Only the stack, context, pose stack, buffer and light reach renderDisplay. The hand
        // flag, overlay and model are dropped, so the mod's drawing cannot depend on them. A true
        // result cancels the call so the item is not drawn twice.
        if (FirstPersonRangedRenderer.renderDisplay(stack, displayContext, poseStack, buffer, packedLight)) {
            ci.cancel();
        }
    }
}

/*
 * Hands the game's first-person item-in-hand drawing of a bow or crossbow to
 * FirstPersonRangedRenderer.render; when it drew, the default drawing is skipped. Other contexts
 * and items are left to the game.
 */
package org.zalnevo.epicarsenal.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.client.FirstPersonRangedRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs the mod's bow and crossbow drawing before the game's own first-person item drawing, so the
 * game's version can be stopped before it draws anything.
 */
@Mixin(ItemInHandRenderer.class)
public class FirstPersonRangedHandMixin {
    /**
     * The full descriptor picks the one renderItem overload that takes the entity, stack, display
     * context, hand flag, pose stack, buffers and packed light. The injection is marked
     * cancellable at HEAD so that the handler can stop the whole method.
     */
    @Inject(method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"), cancellable = true)
    private void epicarsenal$renderRangedInHand(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext,
                                                boolean leftHand, PoseStack poseStack, MultiBufferSource buffer,
                                                int packedLight, CallbackInfo ci) {
        // The boolean result decides the outcome. True means the mod has already emitted the item,
        // so cancelling keeps a second, default copy from being drawn. False lets the game's
        // drawing run untouched. The entity and the callback are not passed on.
        if (FirstPersonRangedRenderer.render(stack, displayContext, leftHand, poseStack, buffer, packedLight)) {
            ci.cancel();
        }
    }
}

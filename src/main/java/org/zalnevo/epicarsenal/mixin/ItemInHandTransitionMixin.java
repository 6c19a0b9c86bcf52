/*
 * Skips Epic Fight's base in-hand item draw by the same rule as the arsenal item renderers: while
 * a holster or draw transition runs, the main-hand item is drawn only by the transition (an item
 * without an arsenal renderer shrinks away or grows back through CarriedWeaponRenderer).
 */
package org.zalnevo.epicarsenal.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.client.RenderArsenalItemBase;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = RenderItemBase.class, remap = false)
public class ItemInHandTransitionMixin {
    @Inject(method = "renderItemInHand", at = @At("HEAD"), cancellable = true, remap = false)
    private void epicarsenal$hideDuringTransition(ItemStack stack, LivingEntityPatch<?> entityPatch, InteractionHand hand, OpenMatrix4f[] poses,
                                                 MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks, CallbackInfo ci) {
        if (RenderArsenalItemBase.hiddenByTransition(entityPatch, hand)) {
            ci.cancel();
        }
    }
}

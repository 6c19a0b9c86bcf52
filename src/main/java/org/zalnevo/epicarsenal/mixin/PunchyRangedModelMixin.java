/*
 * Hooks the start of the static tryRender method on an external custom item renderer, so the
 * ranged model can be drawn into that renderer's hand first.
 * FirstPersonRangedRenderer.renderInPunchyHand gets the stack, whether the arm is the left one,
 * the pose stack, the buffers and the light. A true result makes tryRender return true at once, so
 * its own body never runs.
 */
package org.zalnevo.epicarsenal.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.client.FirstPersonRangedRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets EA draw the ranged model in Punchy's hand before Punchy decides to draw its
 * own item model; Punchy's render is skipped when EA handled the stack.
 */
@Pseudo
@Mixin(targets = "punchy.client.render.CustomItemModelRenderer", remap = false)
public class PunchyRangedModelMixin {
    @Inject(method = "tryRender(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/client/player/LocalPlayer;Lnet/minecraft/world/entity/HumanoidArm;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IFZ)Z",
            at = @At("HEAD"), cancellable = true, require = 0)
    private static void epicarsenal$renderMesh(ItemStack stack, LocalPlayer player, HumanoidArm arm,
                                               PoseStack poseStack, MultiBufferSource buffer, int light,
                                               float partialTicks, boolean flag,
                                               CallbackInfoReturnable<Boolean> cir) {
        if (FirstPersonRangedRenderer.renderInPunchyHand(stack, arm == HumanoidArm.LEFT, poseStack, buffer, light)) {
            cir.setReturnValue(true);
        }
    }
}

/*
 * Hooks the start of the gun mod's offhand gun renderer through a Mixin, receiving the entity,
 * pose stack, buffers and light without changing the call.
 */
package org.zalnevo.epicarsenal.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.renderer.other.HumanoidOffhandRender;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * remap is off because the target is a mod class, so "renderGun" is matched as written instead of
 * through Minecraft name mappings.
 */
@Mixin(value = HumanoidOffhandRender.class, remap = false)
public class BodycamOffhandRenderMixin {

    /**
     * Being cancellable lets the handler call ci.cancel() to skip the original rendering; without
     * that call renderGun continues normally.
     */
    @Inject(method = "renderGun", at = @At("HEAD"), cancellable = true)
    private static void epicarsenal$cancelLocalOffhandInBodycam(LivingEntity livingEntity, PoseStack poseStack,
                                                                 MultiBufferSource bufferSource, int packedLight,
                                                                 CallbackInfo ci) {
        // 目前不做任何处理，副手枪照常渲染。
    }
}

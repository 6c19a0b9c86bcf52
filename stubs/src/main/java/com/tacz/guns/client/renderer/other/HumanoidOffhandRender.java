/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.client.renderer.other;

public class HumanoidOffhandRender {
    public static void renderGun(net.minecraft.world.entity.LivingEntity livingEntity, com.mojang.blaze3d.vertex.PoseStack poseStack,
                                 net.minecraft.client.renderer.MultiBufferSource bufferSource, int packedLight) {
    }
}

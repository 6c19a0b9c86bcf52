/*
 * Shifts the pose stack before a TacZ kinetic bullet is rendered, so the local player's own
 * bullets appear displaced in third person. It builds an orthonormal frame from the bullet's
 * motion, falling back to its rotation, and translates by fixed amounts along right, up and
 * forward.
 */
package org.zalnevo.epicarsenal.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.renderer.entity.EntityBulletRenderer;
import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Nudges the local player's own bullets in third person along bullet-local axes
 * (right / up / forward) before they are rendered.
 */
@Mixin(EntityBulletRenderer.class)
public abstract class ThirdPersonBulletRenderOffsetMixin {

    /** Blocks along bullet right (right-hand positive). */
    private static final double TP_RIGHT_OFFSET = -0.17;
    /** Blocks along bullet up. */
    private static final double TP_UP_OFFSET = -0.34;
    /** Blocks along bullet flight direction. */
    private static final double TP_FORWARD_OFFSET = 3.0;

    @Inject(
            method = "render(Lcom/tacz/guns/entity/EntityKineticBullet;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"),
            remap = false
    )
    private void epicarsenal$offsetLocalThirdPersonBulletRender(
            EntityKineticBullet bullet,
            float entityYaw,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo ci
    ) {
        Minecraft mc = Minecraft.getInstance();
        // Only outside first person, and only for bullets fired by the local player
        if (mc == null || mc.player == null || mc.options.getCameraType().isFirstPerson()) {
            return;
        }
        Entity owner = bullet.getOwner();
        if (!(owner instanceof LocalPlayer localPlayer) || localPlayer != mc.player) {
            return;
        }

        // A squared speed below 1.0E-7 would normalize to a meaningless vector, so the facing from
        // pitch and yaw is used instead.
        Vec3 forward = bullet.getDeltaMovement();
        if (forward.lengthSqr() < 1.0E-7) {
            forward = Vec3.directionFromRotation(bullet.getXRot(), bullet.getYRot());
        }
        forward = forward.normalize();

        Vec3 upWorld = new Vec3(0.0, 1.0, 0.0);
        Vec3 right = forward.cross(upWorld);
        // Flying straight up or down makes forward parallel to world up, so the cross product
        // vanishes and +X is used as right.
        if (right.lengthSqr() < 1.0E-7) {
            right = new Vec3(1.0, 0.0, 0.0);
        } else {
            right = right.normalize();
        }
        Vec3 up = right.cross(forward).normalize();

        // Example: forward (0, 0, 1) gives right (-1, 0, 0) and up (0, 1, 0), so the translation
        // is (0.17, -0.34, 3.0).
        Vec3 offset = right.scale(TP_RIGHT_OFFSET).add(up.scale(TP_UP_OFFSET)).add(forward.scale(TP_FORWARD_OFFSET));
        // The translation is applied at HEAD to the same pose stack the renderer then draws with,
        // so everything it draws for this bullet is shifted.
        poseStack.translate(offset.x, offset.y, offset.z);
    }
}

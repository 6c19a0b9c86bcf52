/*
 * Brackets EpicFight's PatchedLivingEntityRenderer.renderLayer with begin and end calls to
 * CarriedWeaponRenderer for player patches. The HEAD hook passes the armature poses, buffer
 * source, pose stack, light and partial ticks before the layers render. The RETURN hook ends the
 * pass for the same patch, so layer code running in between can rely on that pass context.
 * Entities whose patch is not a PlayerPatch skip both hooks.
 */
package org.zalnevo.epicarsenal.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.zalnevo.epicarsenal.client.CarriedWeaponRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.LayerRenderer;
import yesman.epicfight.client.renderer.patched.entity.PatchedEntityRenderer;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Extends and implements the target's own supertypes, so the hook signatures can use its type
 * parameters E, T and M.
 */
@Mixin(value = PatchedLivingEntityRenderer.class, remap = false)
public abstract class LivingRendererMixin<E extends LivingEntity, T extends LivingEntityPatch<E>, M extends EntityModel<E>, R extends LivingEntityRenderer<E, M>, AM extends SkinnedMesh> extends PatchedEntityRenderer<E, T, R, AM> implements LayerRenderer<E, T, M> {

    @Inject(at = @At(value = "HEAD"), method = "renderLayer", remap = false)
    private void epicarsenal$beginRenderLayer(LivingEntityRenderer<E, M> renderer, T entitypatch, E entityIn, OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack matrixStackIn, int packedLightIn, float partialTicks, CallbackInfo ci) {
        if (entitypatch instanceof PlayerPatch<?> playerPatch) {
            // The poses array is the armature pose set EpicFight computed for this frame, handed
            // over unchanged.
            CarriedWeaponRenderer.beginPass(playerPatch, poses, buffer, matrixStackIn, packedLightIn, partialTicks);
        }
    }

    /**
     * Each beginPass above is matched by an endPass here, because both hooks apply the same
     * PlayerPatch test to the same entitypatch argument.
     */
    @Inject(at = @At(value = "RETURN"), method = "renderLayer", remap = false)
    private void epicarsenal$endRenderLayer(LivingEntityRenderer<E, M> renderer, T entitypatch, E entityIn, OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack matrixStackIn, int packedLightIn, float partialTicks, CallbackInfo ci) {
        if (entitypatch instanceof PlayerPatch<?> playerPatch) {
            CarriedWeaponRenderer.endPass(playerPatch);
        }
    }
}

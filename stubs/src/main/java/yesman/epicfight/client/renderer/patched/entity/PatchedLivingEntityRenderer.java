/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.client.renderer.patched.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.LayerRenderer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class PatchedLivingEntityRenderer<E extends LivingEntity, T extends LivingEntityPatch<E>, M extends EntityModel<E>, R extends LivingEntityRenderer<E, M>, AM extends SkinnedMesh> extends PatchedEntityRenderer<E, T, R, AM> implements LayerRenderer<E, T, M> {
    /** Renders the entity in the armature's rest pose (every joint at the model origin): its layers only, since the model is not drawn here. */
    public void render(E entity, T entitypatch, MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
        OpenMatrix4f[] poses = new OpenMatrix4f[entitypatch.getArmature().getJointNumber()];
        for (int i = 0; i < poses.length; i++) {
            poses[i] = new OpenMatrix4f();
        }
        this.renderLayer(null, entitypatch, entity, poses, buffer, poseStack, packedLight, partialTicks);
    }

    /** Renders the entity's layers with the armature poses of this frame; of the layers, only the held items are drawn, each by its item renderer. */
    protected void renderLayer(LivingEntityRenderer<E, M> renderer, T entitypatch, E entityIn, OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = entityIn.getItemInHand(hand);
            if (!stack.isEmpty()) {
                poseStack.pushPose();
                RenderEngine.getInstance().getItemRenderer(stack).renderItemInHand(stack, entitypatch, hand, poses, buffer, poseStack, packedLight, partialTicks);
                poseStack.popPose();
            }
        }
    }
}

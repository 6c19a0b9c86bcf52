/*
 * Contract for renderers that draw an item mesh themselves, given the entity's joint poses
 * together with the partial tick and a uniform scale.
 */
package org.zalnevo.epicarsenal.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public interface ScaledMeshRenderer {
    boolean drawsMesh();

    /**
     * Takes the stack, the entity patch and its joint pose array, the render targets and packed
     * light, plus the partial tick and a uniform scale.
     */
    void renderMesh(ItemStack stack, LivingEntityPatch<?> entityPatch, OpenMatrix4f[] poses,
                    MultiBufferSource buffer, PoseStack poseStack, int packedLight,
                    float partialTicks, float scale);
}

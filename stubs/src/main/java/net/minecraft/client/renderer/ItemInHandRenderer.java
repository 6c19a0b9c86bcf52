/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws nothing: records each item handed to it with the pose matrix at that moment. */
public class ItemInHandRenderer {
    public record Drawn(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, Matrix4f pose) {}

    public final List<Drawn> drawn = new ArrayList<>();

    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                           PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        drawn.add(new Drawn(entity, stack, context, leftHand, new Matrix4f(poseStack.last().pose())));
    }
}

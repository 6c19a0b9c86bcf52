/*
 * Renders throwable items stowed at a player's torso when they are not the main-hand stack.
 * renderOnBack skips non-players and the held stack, then defers to the inherited renderStowed.
 * getStowedTransform builds the placement by offsetting from the Torso joint's pose in the
 * inherited transformHolder, copying the result and applying a uniform scale chosen from the
 * stack's ThrowableId tag.
 */
package org.zalnevo.epicarsenal.client;

import com.google.gson.JsonElement;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.epicfight.GunStyles;
import org.zalnevo.epicarsenal.util.StackNbt;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class RenderThrowItem extends RenderArsenalItemBase {
    /**
     * Uniform scales: 1.12 for throwables in general, 0.78 when the stack's ThrowableId names the
     * molotov.
     */
    private static final float BACK_THROWABLE_SCALE = 1.12F;
    private static final float BACK_MOLOTOV_SCALE = 0.78F;
    private static final String NBT_THROWABLE_ID = "ThrowableId";
    private static final String MOLOTOV_ID = "lrtactical:molotov";

    public RenderThrowItem(JsonElement jsonElement) {
        super(jsonElement);
    }

    @Override
    public void renderOnBack(LivingEntityPatch<?> entityPatch, ItemStack stack, OpenMatrix4f[] poses,
                             MultiBufferSource buffer, PoseStack poseStack, int packedLight) {
        if (entityPatch instanceof PlayerPatch<?> playerPatch) {
            // Identity check against the main-hand stack, so only that exact instance is left out.
            if(stack == playerPatch.getOriginal().getItemInHand(InteractionHand.MAIN_HAND)) return;
            renderStowed(entityPatch, stack, poses, buffer, poseStack, packedLight);
        }
    }

    @Override
    public OpenMatrix4f getStowedTransform(LivingEntityPatch<?> entityPatch, ItemStack stack, OpenMatrix4f[] poses) {
        if (entityPatch instanceof PlayerPatch<?> playerPatch) {
            float scale = isMolotov(stack) ? BACK_MOLOTOV_SCALE : BACK_THROWABLE_SCALE;
            // The holder is copied into a new matrix before scaling so transformHolder itself is
            // not scaled in place; a molotov ends up at 0.78 on each axis.
            return new OpenMatrix4f().load(getBackCorrectionMatrix(playerPatch, poses)).scale(scale, scale, scale);
        }
        return null;
    }

    @Override
    public GunStyles getRenderStyle(ItemStack gun){
        // Every stack gets the throwable style; the argument is not inspected.
        return GunStyles.THROWABLE;
    }

    public OpenMatrix4f getBackCorrectionMatrix(PlayerPatch<?> entityPatch, OpenMatrix4f[] poses) {
        Joint parentJoint = entityPatch.getArmature().searchJointByName("Torso");

        // Only the translation (0.24, 0.1, 0.15) has effect here, since all three rotations are
        // zero degrees.
        transformHolder.load(new OpenMatrix4f()
                .translate(0.24f, 0.1f,0.15f)
                .rotateDeg(0f, Vec3f.X_AXIS)
                .rotateDeg(0f, Vec3f.Y_AXIS)
                .rotateDeg(0f, Vec3f.Z_AXIS).unmodifiable());

        // Premultiplying by the Torso pose places the offset in that joint's space.
        transformHolder.mulFront(poses[parentJoint.getId()]);

        return transformHolder;
    }

    private static boolean isMolotov(ItemStack stack) {
        CompoundTag tag = StackNbt.get(stack);
        // Without a tag there is no ThrowableId, so the default throwable scale applies.
        if (tag == null) {
            return false;
        }
        // The tag value is parsed as a resource location and compared in its full namespace:path
        // form with the molotov id; an unparsable value counts as not a molotov.
        ResourceLocation throwableId = ResourceLocation.tryParse(tag.getString(NBT_THROWABLE_ID));
        return throwableId != null && MOLOTOV_ID.equals(throwableId.toString());
    }
}

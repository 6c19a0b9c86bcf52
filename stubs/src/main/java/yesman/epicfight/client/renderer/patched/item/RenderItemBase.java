/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.client.renderer.patched.item;

import com.google.gson.JsonElement;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class RenderItemBase {
    protected final JsonElement json;
    protected final ItemInHandRenderer itemInHandRenderer = Minecraft.getInstance().getItemRenderer();
    protected final OpenMatrix4f transformHolder = new OpenMatrix4f();

    public RenderItemBase(JsonElement json) {
        this.json = json;
    }

    /** The hand joint's pose matrix for the hand. */
    public OpenMatrix4f getCorrectionMatrix(LivingEntityPatch<?> entityPatch, InteractionHand hand, OpenMatrix4f[] poses) {
        HumanoidArmature armature = (HumanoidArmature) entityPatch.getArmature();
        // Returns the Tool joint pose with no item correction, and the constructor's JSON is never
        // read; Epic Fight multiplies in the item's correction transform.
        return new OpenMatrix4f().load(poses[(hand == InteractionHand.MAIN_HAND ? armature.toolR : armature.toolL).getId()]);
    }

    public void renderItemInHand(ItemStack stack, LivingEntityPatch<?> entityPatch, InteractionHand hand, OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
        poseStack.pushPose();
        MathUtils.mulStack(poseStack, this.getCorrectionMatrix(entityPatch, hand, poses));
        this.itemInHandRenderer.renderItem((LivingEntity) entityPatch.getOriginal(), stack, hand == InteractionHand.MAIN_HAND ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND : ItemDisplayContext.THIRD_PERSON_LEFT_HAND, hand == InteractionHand.OFF_HAND, poseStack, buffer, packedLight);
        poseStack.popPose();
    }
}

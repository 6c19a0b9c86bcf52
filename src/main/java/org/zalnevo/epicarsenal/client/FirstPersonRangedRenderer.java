/*
 * Draws vanilla bows and crossbows with the custom bow and crossbow renderers when the compat
 * toggle allows it. First-person hand contexts go through render (FirstPersonRangedHandMixin
 * without Punchy), and renderInPunchyHand lowers the item before delegating there. GUI, ground and
 * item-frame contexts go through renderDisplay (RangedDisplayRenderMixin). Each entry returns
 * false when it did not draw, so the caller can fall back to default item rendering.
 */
package org.zalnevo.epicarsenal.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.zalnevo.epicarsenal.compat.P1neroBowCompat;

/**
 * Custom rendering of bows and crossbows in first person and in the GUI, ground and item-frame
 * display contexts, using {@link RenderBowItem} and {@link RenderCrossbowItem} when the custom
 * bow rendering is enabled.
 */
public final class FirstPersonRangedRenderer {

    /** Vertical drop applied when drawing in a punchy-mode hand. */
    private static final float PUNCHY_BOW_DROP = -0.2F;
    /**
     * Any item that is not a bow gets the crossbow drop.
     */
    private static final float PUNCHY_CROSSBOW_DROP = -0.1F;

    /** Dropped-item render scales: crossbow at half size, bow at three quarters. */
    private static final float CROSSBOW_GROUND_SCALE = 0.5F;
    private static final float BOW_GROUND_SCALE = 0.75F;

    private FirstPersonRangedRenderer() {
    }

    /** Draws a bow or crossbow in a punchy-mode hand, slightly lowered. */
    public static boolean renderInPunchyHand(ItemStack stack, boolean isLeftHand, PoseStack poseStack,
                                             MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // The drop is pushed before drawing and popped after, so it never leaks into later
        // renders.
        poseStack.translate(0.0F, stack.is(Items.BOW) ? PUNCHY_BOW_DROP : PUNCHY_CROSSBOW_DROP, 0.0F);
        ItemDisplayContext context = isLeftHand
                ? ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                : ItemDisplayContext.FIRST_PERSON_RIGHT_HAND;
        // A false result, for example with custom bows off, means nothing was drawn, though the
        // push and pop stay balanced.
        boolean rendered = render(stack, context, isLeftHand, poseStack, buffer, packedLight);
        poseStack.popPose();
        return rendered;
    }

    /**
     * Draws a bow or crossbow in the GUI, ground and item-frame display contexts.
     *
     * @return whether the item was drawn here
     */
    public static boolean renderDisplay(ItemStack stack, ItemDisplayContext context,
                                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Only GUI, ground and item-frame contexts are handled; everything else stays default.
        if (context != ItemDisplayContext.GUI && context != ItemDisplayContext.GROUND
                && context != ItemDisplayContext.FIXED) {
            return false;
        }
        if (!P1neroBowCompat.customBowEnabled()) {
            return false;
        }
        boolean bow = stack.is(Items.BOW);
        if (!bow && !stack.is(Items.CROSSBOW)) {
            return false;
        }
        poseStack.pushPose();
        // Only dropped items are scaled: a bow to 0.75, a crossbow to 0.5. GUI and item frames
        // keep full size.
        if (context == ItemDisplayContext.GROUND) {
            // dropped items are drawn smaller
            float scale = bow ? BOW_GROUND_SCALE : CROSSBOW_GROUND_SCALE;
            poseStack.scale(scale, scale, scale);
        }
        if (bow) {
            RenderBowItem.renderDisplay(stack, poseStack, buffer, packedLight);
        } else {
            RenderCrossbowItem.renderDisplay(stack, poseStack, buffer, packedLight);
        }
        poseStack.popPose();
        return true;
    }

    public static boolean render(ItemStack stack, ItemDisplayContext context, boolean isLeftHand,
                                 PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Third-person and display contexts are left to renderDisplay or to default rendering.
        if (!context.firstPerson() || !P1neroBowCompat.customBowEnabled()) {
            return false;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) {
            return false;
        }
        // The current partial tick is handed to the bow and crossbow renderers for their per-frame
        // drawing.
        float partialTicks = minecraft.getTimer().getGameTimeDeltaPartialTick(true);

        if (stack.is(Items.BOW)) {
            RenderBowItem.renderFirstPerson(stack, player, isLeftHand, poseStack, buffer, packedLight, partialTicks);
            return true;
        }
        if (stack.is(Items.CROSSBOW)) {
            RenderCrossbowItem.renderFirstPerson(stack, player, isLeftHand, poseStack, buffer, packedLight, partialTicks);
            return true;
        }
        // Other items return false so the default renderer draws them.
        return false;
    }
}

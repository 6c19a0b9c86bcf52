/*
 * This adjusts third-person rendering of held pistols, SMGs and dual pistols in player hands,
 * wrapping ItemInHandRenderer.renderItem. At the head it pushes a pose, lifts and enlarges the
 * model, and adds extra offsets for two specific gun ids; at every return it pops that pose. A
 * thread-local flag records whether the head pushed, so the return pops only then and the pose
 * stack stays balanced. First-person, GUI and ground contexts, non-player entities, empty stacks
 * and other gun styles are left as they were.
 */
package org.zalnevo.epicarsenal.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.epicfight.GunStyles;
import org.zalnevo.epicarsenal.epicfight.item.GunCapability;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 通过 renderItem 入口对第三人称手枪做统一的平移与缩放调整。
 */
@Mixin(ItemInHandRenderer.class)
public class PistolHandAdjustMixin {
    @Unique
    private static final float PISTOL_HAND_SCALE = 1.12f;
    @Unique
    private static final double PISTOL_HAND_Y_OFFSET = 0.025D;
    @Unique
    private static final String UZI_ITEM_ID = "tacz:uzi";
    @Unique
    private static final double UZI_HAND_X_OFFSET = -0.050D;
    @Unique
    private static final double UZI_HAND_Z_OFFSET = 0.070D;
    @Unique
    private static final String UMP45_ITEM_ID = "tacz:ump45";
    @Unique
    private static final double UMP45_HAND_X_OFFSET = -0.030D;
    /**
     * The flag is set right after the push and cleared before the pop. ThreadLocal keeps renders
     * on different threads from seeing each other's flag.
     */
    @Unique
    private static final ThreadLocal<Boolean> EPIC_ARSENAL_PISTOL_PUSHED = ThreadLocal.withInitial(() -> Boolean.FALSE);

    @Inject(
            method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD")
    )
    private void epicarsenal$pistolAdjustHead(
            LivingEntity entity,
            ItemStack stack,
            ItemDisplayContext displayContext,
            boolean leftHand,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo ci
    ) {
        if (!(entity instanceof Player)) {
            return;
        }
        if (displayContext != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                && displayContext != ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            return;
        }
        if (stack == null || stack.isEmpty()) {
            return;
        }
        GunStyles style = GunCapability.getGunStyle(stack);
        if (style != GunStyles.PISTOL
                && style != GunStyles.SMG
                && style != GunStyles.PISTOL_ALT
                && style != GunStyles.DUAL_PISTOL
                && style != GunStyles.DUAL_PISTOL_ALT) {
            return;
        }

        // The Y lift is applied before the scale, so it is in unscaled units, while the
        // gun-specific offsets after it are multiplied by 1.12. Example: the Uzi's Z offset of
        // 0.070 moves the model 0.0784 in the parent space.
        poseStack.pushPose();
        EPIC_ARSENAL_PISTOL_PUSHED.set(Boolean.TRUE);
        poseStack.translate(0.0D, PISTOL_HAND_Y_OFFSET, 0.0D);
        poseStack.scale(PISTOL_HAND_SCALE, PISTOL_HAND_SCALE, PISTOL_HAND_SCALE);
        String gunOrItemId = epicarsenal$getGunOrItemId(stack);
        if (UZI_ITEM_ID.equals(gunOrItemId)) {
            // X is mirrored for the left hand, so the Uzi moves by −0.050 in the right hand and
            // +0.050 in the left. The UMP45 branch mirrors the same way but has no Z shift.
            double handedX = leftHand ? -UZI_HAND_X_OFFSET : UZI_HAND_X_OFFSET;
            poseStack.translate(handedX, 0.0D, UZI_HAND_Z_OFFSET);
        } else if (UMP45_ITEM_ID.equals(gunOrItemId)) {
            double handedX = leftHand ? -UMP45_HAND_X_OFFSET : UMP45_HAND_X_OFFSET;
            poseStack.translate(handedX, 0.0D, 0.0D);
        }
    }

    @Inject(
            method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("RETURN")
    )
    private void epicarsenal$pistolAdjustReturn(
            LivingEntity entity,
            ItemStack stack,
            ItemDisplayContext displayContext,
            boolean leftHand,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo ci
    ) {
        if (Boolean.TRUE.equals(EPIC_ARSENAL_PISTOL_PUSHED.get())) {
            EPIC_ARSENAL_PISTOL_PUSHED.set(Boolean.FALSE);
            poseStack.popPose();
        }
    }

    @Unique
    private static String epicarsenal$getGunOrItemId(ItemStack stack) {
        // TaCZ gun items are identified by their per-stack gun id from getGunId, and other items
        // by their registry key. The result is compared with the two string constants, and a null
        // key matches neither of them.
        if (stack.getItem() instanceof ModernKineticGunItem gunItem) {
            return gunItem.getGunId(stack).toString();
        }
        ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return itemKey != null ? itemKey.toString() : null;
    }
}

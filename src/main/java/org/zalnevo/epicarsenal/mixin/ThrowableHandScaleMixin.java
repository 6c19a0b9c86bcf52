/*
 * Shrinks the lrtactical throwable item when it is drawn in a player's third-person hand, using a
 * smaller factor when the stack's NBT names a molotov. The HEAD hook of renderItem pushes a pose,
 * scales it and sets a per-thread flag. The RETURN hook pops that pose only when the flag is set,
 * so the two hooks must stay paired. Every other item passes through untouched.
 */
package org.zalnevo.epicarsenal.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.util.StackNbt;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reduce the lrtactical {@code lrtactical:throwable} model size when rendered in a player's
 * third-person hands; molotovs are shrunk further.
 */
@Mixin(ItemInHandRenderer.class)
public class ThrowableHandScaleMixin {

    /** Default scale for throwables in hand. */
    @Unique
    private static final float THROWABLE_HAND_SCALE = 0.85F;
    /** Molotovs are smaller in hand. */
    @Unique
    private static final float MOLOTOV_HAND_SCALE = 0.62F;

    @Unique
    private static final String LR_THROWABLE_ITEM_ID = "lrtactical:throwable";
    @Unique
    private static final String NBT_THROWABLE_ID = "ThrowableId";
    @Unique
    private static final String MOLOTOV_ID = "lrtactical:molotov";

    /**
     * Per-thread marker that the HEAD hook pushed a pose; it is a single boolean, so it records
     * one pending push, not a depth.
     */
    @Unique
    private static final ThreadLocal<Boolean> EPIC_ARSENAL_PUSHED =
            ThreadLocal.withInitial(() -> Boolean.FALSE);

    @Inject(
            method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD")
    )
    private void epicarsenal$throwableScaleHead(
            LivingEntity entity,
            ItemStack stack,
            ItemDisplayContext displayContext,
            boolean leftHand,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo ci
    ) {
        // Only players, only the two third-person hand contexts, and only non-empty stacks are
        // scaled; first-person and other contexts are left as they are.
        if (!(entity instanceof Player)) return;
        if (displayContext != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                && displayContext != ItemDisplayContext.THIRD_PERSON_LEFT_HAND) return;
        if (stack == null || stack.isEmpty()) return;

        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // The item is matched by its full registry id string, so any other item returns before the
        // push.
        if (key == null || !LR_THROWABLE_ITEM_ID.equals(key.toString())) return;

        // The push comes before the scale so that the RETURN hook's pop undoes it. Setting the
        // flag right after the push keeps the two in step.
        poseStack.pushPose();
        EPIC_ARSENAL_PUSHED.set(Boolean.TRUE);
        float scale = isMolotov(stack) ? MOLOTOV_HAND_SCALE : THROWABLE_HAND_SCALE;
        poseStack.scale(scale, scale, scale);
    }

    @Inject(
            method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("RETURN")
    )
    private void epicarsenal$throwableScaleReturn(
            LivingEntity entity,
            ItemStack stack,
            ItemDisplayContext displayContext,
            boolean leftHand,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo ci
    ) {
        // Clearing the flag before popping means a later renderItem call that did no push will not
        // pop a pose it does not own.
        if (Boolean.TRUE.equals(EPIC_ARSENAL_PUSHED.get())) {
            EPIC_ARSENAL_PUSHED.set(Boolean.FALSE);
            poseStack.popPose();
        }
    }

    @Unique
    private static boolean isMolotov(ItemStack stack) {
        CompoundTag tag = StackNbt.get(stack);
        if (tag == null) {
            return false;
        }
        // tryParse yields null for text that is not a valid resource location, which counts as not
        // a molotov rather than throwing.
        ResourceLocation throwableId = ResourceLocation.tryParse(tag.getString(NBT_THROWABLE_ID));
        return throwableId != null && MOLOTOV_ID.equals(throwableId.toString());
    }
}

/*
 * Changes how supported knives are drawn in a player's third-person hands by wrapping
 * ItemInHandRenderer.renderItem. The HEAD hook pushes a pose and applies a translation, an X/Y/Z
 * rotation and a scale chosen by resolveTransform. The RETURN hook pops that pose. The choice
 * depends on whether the player is blocking, whether the weapon id is a karambit, and which hand
 * is drawn. A thread-local flag links the two hooks, so the pop runs only after this mixin has
 * pushed, and the PoseStack stays balanced for the caller.
 */
package org.zalnevo.epicarsenal.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.client.KnifeTransformSelection;
import org.zalnevo.epicarsenal.util.LRTacticalMeleeIdResolver;
import org.zalnevo.epicarsenal.util.TacticalKnifeHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * ItemInHandRenderer.renderItem
 *
 * 目标：在第三人称手持渲染时，为支持的匕首应用一套手持变换（支持 mirrorX）。
 *
 * 关键点：
 * 1) 只处理 THIRD_PERSON_*（排除 FIRST/GUI 等）
 * 2) 左手且 mirrorX=true 时镜像 X 位移
 * 3) 在 HEAD push，在 RETURN pop，避免 pose 泄漏
 */
@Mixin(ItemInHandRenderer.class)
public class KnifeHandTransformMixin {

    /**
     * Set to true right after pushPose in the HEAD hook and cleared in the RETURN hook. Being
     * thread-local, a render on one thread cannot consume another thread's push.
     */
    @Unique
    private static final ThreadLocal<Boolean> EPIC_ARSENAL_KNIFE_PUSHED =
            ThreadLocal.withInitial(() -> Boolean.FALSE);

    // [shift_x, shift_y, shift_z, rot_x, rot_y, rot_z, scale_x, scale_y, scale_z]
    @Unique private static final double[] KNIFE_RIGHT_DEFAULT = {-0.05, -0.03, -0.1, 0.0, 0.0, 0.0, 0.7, 0.7, 0.7};
    /**
     * Left-hand tables store the right-hand X shift already negated (0.05 against -0.05).
     * resolveTransform pairs them with mirrorX=false, so the HEAD hook does not flip them a second
     * time.
     */
    @Unique private static final double[] KNIFE_LEFT_DEFAULT = {0.05, -0.03, -0.1, 0.0, 0.0, 0.0, 0.7, 0.7, 0.7};
    /**
     * The karambit and block right-hand tables add a 180-degree X rotation, and they sit lower and
     * nearer than the default (y -0.14, z -0.01 instead of -0.03, -0.1).
     */
    @Unique private static final double[] KARAMBIT_RIGHT_TRANSFORM = {-0.02, -0.14, -0.01, 180.0, 0.0, 0.0, 0.7, 0.7, 0.7};
    @Unique private static final double[] KARAMBIT_LEFT_TRANSFORM = {0.02, -0.14, -0.01, 180.0, 0.0, 0.0, 0.7, 0.7, 0.7};
    @Unique private static final double[] KNIFE_RIGHT_BLOCK_REVERSE = {-0.02, -0.14, -0.01, 180.0, 0.0, 0.0, 0.7, 0.7, 0.7};
    @Unique private static final double[] KNIFE_LEFT_BLOCK_REVERSE = {0.02, -0.14, -0.01, 180.0, 0.0, 0.0, 0.7, 0.7, 0.7};

    /**
     * Runs before vanilla drawing, so everything renderItem draws afterwards inherits the extra
     * transform on top of the caller's pose.
     */
    @Inject(method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"))
    private void epicarsenal$knifeAdjustHead(LivingEntity entity,
                                            ItemStack itemStack,
                                            ItemDisplayContext displayContext,
                                            boolean leftHand,
                                            PoseStack poseStack,
                                            MultiBufferSource buffer,
                                            int packedLight,
                                            CallbackInfo ci) {
        // Only players get the transform; other living entities holding a knife keep the vanilla
        // pose.
        if (!(entity instanceof Player)) {
            return;
        }
        
        // 排除首人称
        if (displayContext != ItemDisplayContext.THIRD_PERSON_RIGHT_HAND && 
            displayContext != ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            // First-person, GUI, ground and head contexts leave here without pushing, so the
            // RETURN hook sees a false flag and does nothing.
            return;
        }

        if (itemStack == null || itemStack.isEmpty()) return;
        if (!TacticalKnifeHelper.isSupportedKnife(itemStack)) return;

        // A stack the helper accepts can still yield no id; in that case no transform is applied.
        ResourceLocation weaponId = LRTacticalMeleeIdResolver.resolveWeaponId(itemStack);
        if (weaponId == null) return;

        // Blocking is checked first because it overrides the weapon-specific table in
        // resolveTransform.
        boolean isBlocking = epicarsenal$isBlockingMotion(entity);
        KnifeTransformSelection selection = resolveTransform(weaponId, leftHand, isBlocking);
        if (selection == null || selection.values == null) return;

        double[] v = selection.values;
        poseStack.pushPose();
        // The flag is set only after the push, so each push gets exactly one pop, and every early
        // return above leaves the flag false.
        EPIC_ARSENAL_KNIFE_PUSHED.set(Boolean.TRUE);
        // Example: a right-hand default knife translates by (-0.05, -0.03, -0.1). X is negated
        // only when leftHand and mirrorX are both true.
        double tx = (leftHand && selection.mirrorX) ? -v[0] : v[0];
        double ty = v[1];
        double tz = v[2];
        poseStack.translate(tx, ty, tz);

        // Rotations are applied in X, Y, Z order about the translated origin. For the karambit and
        // block tables this is a 180-degree flip about X.
        poseStack.mulPose(Axis.XP.rotationDegrees((float) v[3]));
        poseStack.mulPose(Axis.YP.rotationDegrees((float) v[4]));
        poseStack.mulPose(Axis.ZP.rotationDegrees((float) v[5]));

        // Every table uses a uniform 0.7, so the model is drawn at 70% size.
        poseStack.scale((float) v[6], (float) v[7], (float) v[8]);

    }

    @Inject(method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("RETURN"))
    private void epicarsenal$knifeAdjustReturn(LivingEntity entity,
                                              ItemStack itemStack,
                                              ItemDisplayContext displayContext,
                                              boolean leftHand,
                                              PoseStack poseStack,
                                              MultiBufferSource buffer,
                                              int packedLight,
                                              CallbackInfo ci) {
        // Skips the pop whenever the HEAD hook returned early, so the caller's own stack entries
        // are never removed.
        if (!Boolean.TRUE.equals(EPIC_ARSENAL_KNIFE_PUSHED.get())) return;
        // The flag is cleared before popping, so the next renderItem call on this thread starts
        // from false.
        EPIC_ARSENAL_KNIFE_PUSHED.set(Boolean.FALSE);
        poseStack.popPose();
    }

    @Unique
    private static boolean isKarambit(ResourceLocation weaponId) {
        // Ids are compared as full namespace:path strings, so only these two exact ids count as
        // karambits.
        String id = weaponId.toString();
        return "lrtactical:karambit".equals(id) || "cs2_wt:karambit".equals(id);
    }

    @Unique
    private static KnifeTransformSelection resolveTransform(ResourceLocation weaponId, boolean leftHand, boolean isBlocking) {
        // The order of checks sets the priority: blocking beats karambit, and karambit beats the
        // default. Example: a right-hand karambit while blocking gets KNIFE_RIGHT_BLOCK_REVERSE
        // with mirrorX=true.
        if (isBlocking) {
            if (leftHand) {
                return new KnifeTransformSelection(KNIFE_LEFT_BLOCK_REVERSE, false);
            }
            return new KnifeTransformSelection(KNIFE_RIGHT_BLOCK_REVERSE, true);
        }

        if (isKarambit(weaponId)) {
            if (leftHand) {
                return new KnifeTransformSelection(KARAMBIT_LEFT_TRANSFORM, false);
            }
            return new KnifeTransformSelection(KARAMBIT_RIGHT_TRANSFORM, true);
        }

        if (leftHand) {
            return new KnifeTransformSelection(KNIFE_LEFT_DEFAULT, false);
        }
        return new KnifeTransformSelection(KNIFE_RIGHT_DEFAULT, true);
    }

    @Unique
    private static boolean epicarsenal$isBlockingMotion(LivingEntity entity) {
        if (entity instanceof Player player) {
            // Without an EpicFight patch, the vanilla item-use state alone decides.
            PlayerPatch<?> playerPatch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
            if (playerPatch == null) {
                return player.isUsingItem();
            }
            LivingMotion motion = playerPatch.getCurrentLivingMotion();
            // Blocking means EpicFight's BLOCK or BLOCK_SHIELD motion, or any vanilla item use
            // such as eating or drawing a bow.
            return motion == LivingMotions.BLOCK || motion == LivingMotions.BLOCK_SHIELD || player.isUsingItem();
        }
        return false;
    }

}

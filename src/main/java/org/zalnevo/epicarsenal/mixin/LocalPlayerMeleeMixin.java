/*
 * Adjusts the gun mod's tactical melee on the client. A cancellable HEAD hook stops the melee
 * while the player is prone. A TAIL hook, after the melee has run, plays a matching EpicFight
 * animation outside first-person view. The animation is chosen from the held gun's GunStyles value
 * and played through the local player patch. It is skipped for LRTactical melee weapons and for
 * styles with no mapping.
 */
package org.zalnevo.epicarsenal.mixin;

import com.tacz.guns.client.gameplay.LocalPlayerMelee;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.epicfight.EpicArsenalAnimations;
import org.zalnevo.epicarsenal.epicfight.GunStyles;
import org.zalnevo.epicarsenal.epicfight.item.GunCapability;
import org.zalnevo.epicarsenal.util.LRTacticalMeleeIdResolver;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/**
 * 客户端 mixin：为 EpicArsenal 的枪械战术近战动作播放 EpicFight 动画
 *
 * 功能：
 * 1. 趴下（非游泳的 SWIMMING 姿态）时取消战术近战
 * 2. 非第一人称时播放 EpicFight 枪械战术近战动画
 */
@Mixin(value = LocalPlayerMelee.class, remap = false)
public class LocalPlayerMeleeMixin {

    @Shadow
    @Final
    private LocalPlayer player;

    @Inject(method = "melee", at = @At("HEAD"), cancellable = true)
    private void epicarsenal$cancelMeleeWhenProne(CallbackInfo ci) {
        if (player == null) {
            return;
        }
        // Prone means the SWIMMING pose without actually swimming, as when crawling through a
        // one-block gap. A real swim keeps the melee.
        if (!player.isSwimming() && player.getPose() == Pose.SWIMMING) {
            ci.cancel();
        }
    }

    @Inject(method = "melee", at = @At("TAIL"))
    private void epicarsenal$playEpicFightMeleeAnimation(CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        // Only third-person camera types, front or back, reach the animation.
        if (mc.options.getCameraType() == CameraType.FIRST_PERSON) {
            return;
        }
        if (player == null) {
            return;
        }
        // This repeats the HEAD hook's prone test, so this hook by itself never animates a prone
        // player.
        if (!player.isSwimming() && player.getPose() == Pose.SWIMMING) {
            return;
        }
        // 当前持械为 LRTactical 近战武器时，不播放 EpicFight 动画。
        ItemStack heldItem = player.getMainHandItem();
        // LRTactical melee weapons are excluded before the style lookup, so they never get a gun
        // melee animation.
        if (LRTacticalMeleeIdResolver.isLrMeleeStack(heldItem)) {
            return;
        }
        // 根据枪械类型选择对应的近战动画（SMG 使用 RIFLE_MELEE）
        GunStyles style = GunCapability.getGunStyle(heldItem);
        AssetAccessor<? extends StaticAnimation> meleeAcc;
        // Several styles share one animation: both pistol styles use PISTOL_MELEE, both shotgun
        // styles use SHOTGUN_MELEE, SMG reuses RIFLE_MELEE, and both dual-pistol styles use
        // DUAL_PISTOL_MELEE. Any other style maps to null and plays nothing.
        switch (style) {
            case PISTOL      -> meleeAcc = EpicArsenalAnimations.PISTOL_MELEE;
            case PISTOL_ALT  -> meleeAcc = EpicArsenalAnimations.PISTOL_MELEE;
            case SMG         -> meleeAcc = EpicArsenalAnimations.RIFLE_MELEE;
            case SHOTGUN     -> meleeAcc = EpicArsenalAnimations.SHOTGUN_MELEE;
            case SHOTGUN_ALT -> meleeAcc = EpicArsenalAnimations.SHOTGUN_MELEE;
            case RIFLE       -> meleeAcc = EpicArsenalAnimations.RIFLE_MELEE;
            case MINIGUN     -> meleeAcc = EpicArsenalAnimations.MINIGUN_MELEE;
            case LAUNCHER    -> meleeAcc = EpicArsenalAnimations.LAUNCHER_MELEE;
            case BOLT_ACTION -> meleeAcc = EpicArsenalAnimations.BOLT_ACTION_MELEE;
            case DUAL_PISTOL -> meleeAcc = EpicArsenalAnimations.DUAL_PISTOL_MELEE;
            case DUAL_PISTOL_ALT -> meleeAcc = EpicArsenalAnimations.DUAL_PISTOL_MELEE;
            case DUAL_RIFLE  -> meleeAcc = EpicArsenalAnimations.DUAL_RIFLE_MELEE;  // 双枪
            default          -> meleeAcc = null;
        }

        if (meleeAcc == null) {
            return;
        }

        // The patch comes from ClientEngine rather than from the shadowed player, and it is null
        // when EpicFight has no local patch, which the next check handles.
        LocalPlayerPatch playerPatch = ClientEngine.getInstance().getPlayerPatch();
        if (playerPatch == null) {
            return;
        }

        // Plays the chosen animation on the client's own EpicFight patch, passing 0.0F as the
        // second argument.
        playerPatch.playAnimationSynchronized(meleeAcc, 0.0F);
    }
}

/*
 * Runs at the end of EpicFight's ControlEngine.maybeAttack on the client, after the engine has
 * handled attack input, and tries a knife combo through TacticalKnifeHelper. Each guard returns
 * early, so the combo is tried only when both shadowed fields are set, EpicFight mode is on, an
 * attack animation may play and the main-hand item is a supported knife.
 */
package org.zalnevo.epicarsenal.mixin;

import net.minecraft.client.player.LocalPlayer;

import org.zalnevo.epicarsenal.util.TacticalKnifeHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/**
 * 在 EpicFight ControlEngine.maybeAttack 末尾检测匕首并尝试播放连击。
 */
@Mixin(value = ControlEngine.class, remap = false)
public class KnifeControlAttackMixin {

    @Shadow
    private LocalPlayerPatch playerpatch;

    @Shadow
    private LocalPlayer player;

    /**
     * 在 maybeAttack 末尾（TAIL），检测匕首并尝试播放连击动画
     */
    @Inject(method = "maybeAttack", at = @At("TAIL"))
    private void epicarsenal$knifeComboAttackEpicFight(CallbackInfo ci) {
        // The shadowed fields can be null before a local player exists, so nothing is attempted
        // then.
        if (this.playerpatch == null || this.player == null) {
            return;
        }

        // 只在 EpicFight 模式下处理
        if (!playerpatch.isEpicFightMode()) {
            return;
        }

        // 只在可以播放攻击动画的状态下处理
        if (!playerpatch.canPlayAttackAnimation()) {
            return;
        }

        // 检查是否是支持的匕首
        if (!TacticalKnifeHelper.isSupportedKnife(player.getMainHandItem())) {
            return;
        }

        // 尝试播放连击
        TacticalKnifeHelper.tryPlayKnifeCombo(player, "epicfight_controlengine_maybeAttack");
    }
}

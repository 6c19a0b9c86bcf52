/*
 * Lets the local player move during a knife combo by forcing ControlEngine.canPlayerMove to return
 * true from its head, which skips the engine's own EntityState check. The window is a tick number
 * read from the player's persistent data under epicarsenal:knife_move_unlock_until. This hook only
 * reads that value and never writes it.
 */
package org.zalnevo.epicarsenal.mixin;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.util.TacticalKnifeHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/**
 * 客户端 mixin：匕首连击的移动解锁期限内（tickCount 不超过记录值）
 * 且主手持有支持的匕首时，让 canPlayerMove 返回 true。
 */
@Mixin(value = ControlEngine.class, remap = false)
public class KnifeMoveUnlockMixin {

    @Shadow
    private LocalPlayerPatch playerpatch;

    @Shadow
    private LocalPlayer player;

    @Inject(method = "canPlayerMove", at = @At("HEAD"), cancellable = true)
    private void epicarsenal$allowMoveDuringKnifeCombo(EntityState state, CallbackInfoReturnable<Boolean> cir) {
        if (player == null || playerpatch == null) {
            return;
        }
        if (!playerpatch.isEpicFightMode()) {
            return;
        }
        // getInt gives 0 for an absent key, so a player with no recorded window is unlocked only
        // at tickCount 0.
        int unlockUntil = player.getPersistentData().getInt(TacticalKnifeHelper.NBT_MOVE_UNLOCK_UNTIL);
        // The bound is inclusive: when tickCount equals the stored value, movement is still
        // unlocked.
        if (player.tickCount > unlockUntil) {
            return;
        }
        ItemStack stack = player.getMainHandItem();
        if (!TacticalKnifeHelper.isSupportedKnife(stack)) {
            return;
        }

        // Any failed guard above falls through to the engine's normal decision instead.
        cir.setReturnValue(true);
        cir.cancel();
    }
}

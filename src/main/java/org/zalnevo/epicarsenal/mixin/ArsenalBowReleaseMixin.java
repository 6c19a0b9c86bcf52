/*
 * Injects at the head of releaseUsingItem. For a local player whose release allowRelease refuses,
 * it runs m_5810_ locally, sends a lower-bow message to the server and cancels the original
 * release.
 */
package org.zalnevo.epicarsenal.mixin;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

import org.zalnevo.epicarsenal.client.ArsenalBowControls;
import org.zalnevo.epicarsenal.network.EpicArsenalNetwork;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Under the Arsenal controls, releasing the use key on a drawn bow lowers it instead of loosing the arrow.
 */
@Mixin(MultiPlayerGameMode.class)
public class ArsenalBowReleaseMixin {

    @Inject(method = "releaseUsingItem", at = @At("HEAD"), cancellable = true)
    private void epicarsenal$lowerBow(Player player, CallbackInfo ci) {
        // Players that are not a LocalPlayer skip this check, so the original method runs
        // unchanged for them.
        if (player instanceof LocalPlayer local && !ArsenalBowControls.allowRelease(local)) {
            // Stop using the bow without releasing it, and have the server do the same.
            local.m_5810_();
            EpicArsenalNetwork.sendLowerBow();
            // Cancelling after both steps keeps the original release from running as well.
            ci.cancel();
        }
    }
}

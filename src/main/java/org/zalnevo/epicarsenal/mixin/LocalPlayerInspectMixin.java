/*
 * Before the gun mod runs an inspect action, asks PerspectiveManager to start its first-person
 * inspect view, but only when the inspecting player is the client's own player.
 */
package org.zalnevo.epicarsenal.mixin;

import com.tacz.guns.client.gameplay.LocalPlayerInspect;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.zalnevo.epicarsenal.client.PerspectiveManager;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LocalPlayerInspect.class, remap = false)
public class LocalPlayerInspectMixin {

    @Final
    @Shadow
    private LocalPlayer player;

    @Inject(method = "inspect", at = @At(value = "HEAD"), remap = false)
    private void inspect(CallbackInfo ci) {
        // This is an identity comparison with Minecraft's current player, so a LocalPlayerInspect
        // holding any other player instance changes nothing.
        if (player == Minecraft.getInstance().player) {
            PerspectiveManager.getInstance().startInspectFirstPersonIfNeeded();
        }
    }
}

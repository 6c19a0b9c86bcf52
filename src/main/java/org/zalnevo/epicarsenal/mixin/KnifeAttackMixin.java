/*
 * Hooks the head of the client's startAttack and passes each attack press to TacticalKnifeHelper
 * first, with a label naming this entry point. The helper's boolean result decides whether the
 * vanilla attack is replaced.
 */
package org.zalnevo.epicarsenal.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;

import org.zalnevo.epicarsenal.util.TacticalKnifeHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts attack input. If a tactical knife combo is played,
 * swings the main hand and prevents the default attack.
 * Otherwise the normal attack proceeds.
 */
@Mixin(Minecraft.class)
public class KnifeAttackMixin {

    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void epicarsenal$knifeComboAttack(CallbackInfoReturnable<Boolean> cir) {
        Minecraft mc = (Minecraft) (Object) this;
        LocalPlayer player = mc.player;
        // With no local player, the original method runs unchanged.
        if (player == null) return;

        // A combo is tried on every attack press while a player exists; only a true result diverts
        // the input.
        if (!TacticalKnifeHelper.tryPlayKnifeCombo(player, "minecraft_startAttack")) {
            return;
        }

        // Visual swing
        player.swing(InteractionHand.MAIN_HAND);

        // Skip the default attack
        cir.setReturnValue(true);
        cir.cancel();
    }
}

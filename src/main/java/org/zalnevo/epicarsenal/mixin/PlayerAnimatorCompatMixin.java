/*
 * Switches off TacZ's PlayerAnimator integration from both sides: playAnimation is cancelled at
 * its start so none of its body runs, and isInstalled is made to report false no matter what is
 * loaded.
 */
package org.zalnevo.epicarsenal.mixin;

import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.compat.playeranimator.PlayerAnimatorCompat;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PlayerAnimatorCompat.class, remap = false)
public class PlayerAnimatorCompatMixin {

    @Inject(method = "playAnimation", at = @At("HEAD"), cancellable = true, remap = false)
    private static void playAnimation(LivingEntity livingEntity, GunDisplayInstance display, float limbSwingAmount, CallbackInfo ci) {
        ci.cancel();
    }

    @Inject(method = "isInstalled", at = @At("HEAD"), cancellable = true, remap = false)
    private static void isInstalled(CallbackInfoReturnable<Boolean> cir) {
        // Setting the return value in a cancellable HEAD injection makes isInstalled return false
        // at once, so the original check never runs.
        cir.setReturnValue(false);
        cir.cancel();
    }
}

/*
 * At the tail of LrTacticalAPI's two ItemStack lookups, an empty Optional result triggers a
 * substitute id from the fallback helper; if that id resolves, its display or index is returned
 * instead. Non-empty results pass through untouched, and a null fallback id or an id that resolves
 * to nothing leaves the empty result as it was.
 */
package org.zalnevo.epicarsenal.mixin;

import java.util.Optional;

import me.xjqsh.lrtactical.api.LrTacticalAPI;
import me.xjqsh.lrtactical.client.resource.display.MeleeDisplayInstance;
import me.xjqsh.lrtactical.item.index.MeleeWeaponIndex;
import me.xjqsh.lrtactical.resource.CommonAssetsManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.util.LRTacticalMeleeFallbackHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 当 LR 基础 API 返回空值时，注入 fallback id 结果，恢复近战资源展示与索引可用性。
 */
@Mixin(value = LrTacticalAPI.class, remap = false)
public class LrMeleeFallbackMixin {
    @Inject(method = "getMeleeDisplay(Lnet/minecraft/world/item/ItemStack;)Ljava/util/Optional;", at = @At("TAIL"), cancellable = true)
    private static void epicarsenal$fallbackMeleeDisplay(ItemStack stack, CallbackInfoReturnable<Optional<MeleeDisplayInstance>> cir) {
        if (cir.getReturnValue().isPresent()) {
            return;
        }
        ResourceLocation fallbackId = LRTacticalMeleeFallbackHelper.resolveFallbackId(stack);
        if (fallbackId == null) {
            return;
        }
        // fallbackId is a ResourceLocation, so this call binds to the ResourceLocation overload,
        // not the injected ItemStack method, and cannot re-enter this handler.
        Optional<MeleeDisplayInstance> fallback = LrTacticalAPI.getMeleeDisplay(fallbackId);
        fallback.ifPresent(value -> cir.setReturnValue(Optional.of(value)));
    }

    @Inject(method = "getMeleeIndex(Lnet/minecraft/world/item/ItemStack;)Ljava/util/Optional;", at = @At("TAIL"), cancellable = true)
    private static void epicarsenal$fallbackMeleeIndex(ItemStack stack, CallbackInfoReturnable<Optional<MeleeWeaponIndex<?>>> cir) {
        if (cir.getReturnValue().isPresent()) {
            return;
        }
        ResourceLocation fallbackId = LRTacticalMeleeFallbackHelper.resolveFallbackId(stack);
        if (fallbackId == null) {
            return;
        }
        // The index comes straight from CommonAssetsManager by id. A null result, meaning the id
        // is unknown, keeps the original empty Optional.
        MeleeWeaponIndex<?> fallback = CommonAssetsManager.get().getMeleeIndex(fallbackId);
        if (fallback != null) {
            cir.setReturnValue(Optional.of(fallback));
        }
    }
}

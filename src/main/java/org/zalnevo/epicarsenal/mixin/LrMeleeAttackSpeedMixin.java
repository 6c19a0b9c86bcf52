/*
 * After Epic Fight computes an item's modified attack speed, this rescales the value for players
 * whose main hand holds an LR melee item. The factor depends on the weapon kind, and the result
 * never drops below MIN_ATTACK_SPEED. It checks the main-hand stack rather than the capabilityItem
 * argument, and non-player patches are skipped.
 */
package org.zalnevo.epicarsenal.mixin;

import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.util.LRTacticalMeleeIdResolver;
import org.zalnevo.epicarsenal.util.TacticalKnifeHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * 针对 LRTactical 近战武器二次缩放攻击速度。
 */
@Mixin(value = LivingEntityPatch.class, remap = false)
public abstract class LrMeleeAttackSpeedMixin {
    private static final float LR_MELEE_ATTACK_SPEED_SCALE = 0.46F;
    private static final float LR_BAT_ATTACK_SPEED_SCALE = 0.34F;
    private static final float LR_AXE_ATTACK_SPEED_SCALE = 0.28F;
    private static final float LR_KNIFE_ATTACK_SPEED_SCALE = 0.36F;
    private static final float MIN_ATTACK_SPEED = 0.05F;

    @Inject(method = "getModifiedAttackSpeedOfItem", at = @At("RETURN"), cancellable = true)
    private void epicarsenal$scaleLrMeleeAttackSpeed(CapabilityItem capabilityItem, float baseAttackSpeed, CallbackInfoReturnable<Float> cir) {
        // The cast through Object lets the mixin test its own runtime type; only player patches
        // with an entity attached go on.
        if (!((Object) this instanceof PlayerPatch<?> self) || self.getOriginal() == null) {
            return;
        }
        ItemStack held = self.getOriginal().getMainHandItem();
        if (!LRTacticalMeleeIdResolver.isLrMeleeStack(held)) {
            return;
        }
        // The knife test runs first, so a supported knife always gets 0.36 whatever its id
        // contains.
        final float scale;
        if (TacticalKnifeHelper.isSupportedKnife(held)) {
            scale = LR_KNIFE_ATTACK_SPEED_SCALE;
        } else {
            String weaponId = "";
            var resolvedId = LRTacticalMeleeIdResolver.resolveWeaponId(held);
            if (resolvedId != null) {
                weaponId = resolvedId.toString();
            }
            // Matching uses substrings of the resolved id, and a null id leaves an empty string
            // that falls through to the general 0.46. Axe is tested before bat, so an id matching
            // both patterns gets 0.28. Example: an id ending in "_axe" with a computed speed of
            // 1.6 returns 1.6 × 0.28 = 0.448.
            if (weaponId.contains("fire_axe") || weaponId.endsWith(":axe") || weaponId.contains("_axe")) {
                scale = LR_AXE_ATTACK_SPEED_SCALE;
            } else if (weaponId.contains("baseball_bat") || weaponId.endsWith(":bat") || weaponId.contains("_bat")) {
                scale = LR_BAT_ATTACK_SPEED_SCALE;
            } else {
                scale = LR_MELEE_ATTACK_SPEED_SCALE;
            }
        }
        float scaled = cir.getReturnValueF() * scale;
        // The floor keeps the speed positive even when the computed value is small. For example,
        // 0.1 × 0.28 = 0.028 is raised to 0.05.
        cir.setReturnValue(Math.max(MIN_ATTACK_SPEED, scaled));
    }
}

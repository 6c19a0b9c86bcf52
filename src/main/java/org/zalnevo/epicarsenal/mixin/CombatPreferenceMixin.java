/*
 * Adjusts Epic Fight's client player patch so that TaCZ guns (any IGun) and the item
 * lrtactical:melee, the managed weapons, stay in Epic Fight combat mode. Other items held in first
 * person no longer trigger the automatic mode switch. Held-item updates either suppress the switch
 * or force it, and managed items are registered in the combat category list. A pre-tick hook pulls
 * vanilla mode back to Epic Fight. Attack-animation checks block guns and whiffed melee swings,
 * and allow melee attacks in third-person Epic Fight mode.
 */
package org.zalnevo.epicarsenal.mixin;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.config.ClientConfig;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

@Mixin(value = LocalPlayerPatch.class, remap = false)
public abstract class CombatPreferenceMixin {

    /**
     * Replaces the toEpicFightMode call inside updateHeldItem. Skipping it leaves the current mode
     * unchanged; otherwise the original synchronize flag is passed through.
     */
    @Redirect(method = "updateHeldItem", at = @At(value = "INVOKE", target = "Lyesman/epicfight/client/world/capabilites/entitypatch/player/LocalPlayerPatch;toEpicFightMode(Z)V"))
    private void epicarsenal$skipAutoBattleModeForUnmanagedFirstPerson(LocalPlayerPatch self, boolean synchronize) {
        if (epicarsenal$shouldBlockAutoBattleMode(self)) {
            return;
        }
        self.toEpicFightMode(synchronize);
    }

    /**
     * 客户端兜底：
     * 对 IGun 与 LRTactical Melee，强制其进入 Epic Fight 战斗模式（categorized）。
     */
    @Inject(method = "updateHeldItem", at = @At("TAIL"))
    private void epicarsenal$forceCombatPreferenceForLrMelee(CapabilityItem mainHandCap, CapabilityItem offHandCap, CallbackInfo ci) {
        // The double cast through Object is the usual mixin way to reach the target instance.
        LocalPlayerPatch self = (LocalPlayerPatch) (Object) this;
        ItemStack held = self.getOriginal().getMainHandItem();
        if (held == null || held.isEmpty()) {
            return;
        }

        Item heldItem = held.getItem();
        if (!epicarsenal$isManagedCombatWeapon(held)) return;

        // IGun / LRTacMelee：强制加入战斗倾向列表，并清理采矿倾向。
        if (ClientConfig.combatCategorizedItems != null) {
            ClientConfig.combatCategorizedItems.add(heldItem);
        }
        if (ClientConfig.miningCategorizedItems != null) {
            ClientConfig.miningCategorizedItems.remove(heldItem);
        }

        // 若当前是 vanilla 模式，强制立刻切回 EpicFight。
        if (self.isVanillaMode()) {
            self.toEpicFightMode(true);
        }
    }

    /**
     * In third person it never blocks. In first person it blocks for an empty hand and for any
     * unmanaged item, so there the automatic switch happens only for managed weapons.
     */
    private static boolean epicarsenal$shouldBlockAutoBattleMode(LocalPlayerPatch self) {
        if (self == null || self.getOriginal() == null) {
            return false;
        }
        if (!Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
            return false;
        }
        ItemStack held = self.getOriginal().getMainHandItem();
        if (held == null || held.isEmpty()) {
            return true;
        }
        return !epicarsenal$isManagedCombatWeapon(held);
    }

    /**
     * Matches on IGun, or on the exact registry id lrtactical:melee. A null id gives false.
     */
    private static boolean epicarsenal$isManagedCombatWeapon(ItemStack held) {
        // TaCZ IGun + LRTactical melee weapon（如 lrtactical:melee）
        if (held.getItem() instanceof IGun) {
            return true;
        }
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(held.getItem());
        if (itemId == null) {
            return false;
        }
        if ("lrtactical:melee".equals(itemId.toString())) {
            return true;
        }
        return false;
    }

    // 枪械禁止攻击动画；非实体命中时禁止空挥；
    // 第三人称 EpicFight 模式下，LRTactical 近战武器强制允许攻击动画。
    @Inject(method = "canPlayAttackAnimation", at = @At("HEAD"), cancellable = true)
    private void epicarsenal$forceAttackAnimationForManagedWeapons(CallbackInfoReturnable<Boolean> cir) {
        // Guns are checked first and return false. Every IGun exits there, so the whiff check
        // below in effect applies only to lrtactical:melee.
        LocalPlayerPatch self = (LocalPlayerPatch) (Object) this;
        ItemStack held = self.getOriginal().getMainHandItem();
        if (epicarsenal$isManagedRangedWeapon(held)) {
            cir.setReturnValue(false);
            cir.cancel();
            return;
        }
        if (held != null && !held.isEmpty() && epicarsenal$isManagedCombatWeapon(held)) {
            // 非实体命中时，禁止空挥攻击动画。
            if (!(Minecraft.getInstance().hitResult instanceof EntityHitResult)) {
                cir.setReturnValue(false);
                cir.cancel();
                return;
            }
        }
        // The remaining steps force true only for lrtactical:melee in Epic Fight mode with a
        // third-person camera. Every other case falls through to the original method.
        if (self.isVanillaMode()) {
            return;
        }
        if (Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
            return;
        }
        if (!epicarsenal$isManagedMeleeWeapon(held)) {
            return;
        }

        cir.setReturnValue(true);
        cir.cancel();
    }

    /**
     * Either TaCZ type counts as ranged. A null or empty stack does not.
     */
    private static boolean epicarsenal$isManagedRangedWeapon(ItemStack held) {
        if (held == null || held.isEmpty()) {
            return false;
        }
        // TaCZ 枪械（IGun + ModernKineticGunItem）
        return held.getItem() instanceof IGun || held.getItem() instanceof ModernKineticGunItem;
    }

    private static boolean epicarsenal$isManagedMeleeWeapon(ItemStack held) {
        if (held == null || held.isEmpty()) {
            return false;
        }
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(held.getItem());
        if (itemId == null) {
            return false;
        }
        return "lrtactical:melee".equals(itemId.toString());
    }

    /**
     * 原版模式下手持受管武器（IGun / LRTactical 近战）时，切回 Epic Fight 模式。
     */
    @Inject(method = "preTick", at = @At("HEAD"))
    private void epicarsenal$keepManagedWeaponsInEpicFightMode(CallbackInfo ci) {
        LocalPlayerPatch self = (LocalPlayerPatch) (Object) this;
        if (!self.isVanillaMode()) {
            return;
        }
        ItemStack held = self.getOriginal().getMainHandItem();
        if (held == null || held.isEmpty()) {
            return;
        }
        if (!epicarsenal$isManagedCombatWeapon(held)) {
            return;
        }
        self.toEpicFightMode(true);
    }
}

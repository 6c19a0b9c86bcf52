/*
 * At the head of LRTactical's MeleeItem attack, and only on the server, this plays the held
 * weapon's next Epic Fight auto-attack motion through the player patch. It advances a combo step
 * kept per player in persistent data. The callback is cancellable but is never cancelled, so LR's
 * own attack logic still runs afterwards. Supported knives, non-weapon capabilities and weapons
 * without auto-attack motions are left to LR alone.
 */
package org.zalnevo.epicarsenal.mixin;

import com.mojang.logging.LogUtils;

import java.util.List;

import me.xjqsh.lrtactical.api.melee.MeleeAction;
import me.xjqsh.lrtactical.item.MeleeItem;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.util.LRTacticalMeleeIdResolver;
import org.zalnevo.epicarsenal.util.TacticalKnifeHelper;
import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * 监听 LRTactical 的 attack 事件，并补播 EpicFight 攻击动画（支持连击递进）。
 */
@Mixin(value = MeleeItem.class, remap = false)
public class LrMeleeAttackMixin {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Holds the next combo position. It is reset to 0 whenever the weapon key stored under the
     * second key differs from the current one, so switching weapons restarts the chain.
     */
    private static final String NBT_MELEE_COMBO_STEP = "epicarsenal:lr_melee_combo_step";
    private static final String NBT_MELEE_COMBO_WEAPON = "epicarsenal:lr_melee_combo_weapon";

    @Inject(method = "attack", at = @At("HEAD"), cancellable = true)
    private void epicarsenal$syncEfAttackCombo(
            Player player,
            ItemStack stack,
            MeleeAction action,
            List<Entity> targets,
            int comboIndex,
            CallbackInfo ci
    ) {
        // Returns on the client side so the motion is started once from the server, where
        // playAnimationSynchronized runs.
        if (player == null || stack == null || stack.isEmpty() || player.level().isClientSide) {
            return;
        }

        var playerPatch = EpicFightCapabilities.getPlayerPatch(player);
        if (playerPatch == null || !playerPatch.isEpicFightMode()) {
            return;
        }

        var capabilityItem = EpicFightCapabilities.getItemStackCapability(stack);
        if (!(capabilityItem instanceof WeaponCapability weaponCapability)) {
            return;
        }

        var comboMotions = weaponCapability.getAutoAttackMotion(playerPatch);
        if (comboMotions == null || comboMotions.isEmpty()) {
            return;
        }

        if (TacticalKnifeHelper.isSupportedKnife(stack)) {
            LOGGER.info("[EA LRMeleeDebug] result=skip_knife path=server_attack");
            return;
        }

        var weaponId = LRTacticalMeleeIdResolver.resolveWeaponId(stack);
        // Falls back to the item's toString when the resolver gives no id. On the very first
        // attack the stored key is absent, getString returns an empty string that cannot match,
        // and so the step is reset to 0.
        String weaponKey = weaponId == null ? stack.getItem().toString() : weaponId.toString();
        var persistent = player.getPersistentData();
        String previousWeapon = persistent.getString(NBT_MELEE_COMBO_WEAPON);
        if (!weaponKey.equals(previousWeapon)) {
            persistent.putInt(NBT_MELEE_COMBO_STEP, 0);
            persistent.putString(NBT_MELEE_COMBO_WEAPON, weaponKey);
        }

        int comboStep = persistent.getInt(NBT_MELEE_COMBO_STEP);
        int motionIndex = Math.floorMod(comboStep, comboMotions.size());
        var motion = comboMotions.get(motionIndex);
        playerPatch.playAnimationSynchronized(motion, 0.0F);
        persistent.putInt(NBT_MELEE_COMBO_STEP, motionIndex + 1);
        int interval = EpicArsenalConfig.getEffectiveLrMeleeAttackIntervalTicks();
        LOGGER.info("[EA LRMeleeDebug] result=played weapon={} motionIndex={} interval={} path=server_attack", weaponKey, motionIndex, interval);
    }
}

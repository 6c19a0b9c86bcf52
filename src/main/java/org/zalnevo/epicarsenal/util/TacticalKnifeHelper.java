/*
 * Decides which held items count as supported knives and plays a two-step alternating knife strike
 * for the local player. Support is judged on the weapon id from LRTacticalMeleeIdResolver, matched
 * against the built-in TACTICAL_KNIFE_IDS set and then the KNIFE config list. tryPlayKnifeCombo
 * checks a tick lockout, then the held item, then Epic Fight mode on the client player patch. It
 * plays KNIFE_STRIKE_1 or KNIFE_STRIKE_2 according to the stored step, then flips the step and
 * writes new lockout and move-unlock ticks into the player's persistent data.
 */
package org.zalnevo.epicarsenal.util;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Set;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.epicfight.EpicArsenalAnimations;
import org.slf4j.Logger;

import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

public final class TacticalKnifeHelper {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final String DAGGER_ID = "lrtactical:dagger";
    public static final String KARAMBIT_ID = "lrtactical:karambit";

    public static final String DELTA_SILENCEFD_ID = "delta_wt:silencefd";
    public static final String DELTA_COBRA_VANGUARD_ID = "delta_wt:cobra_vanguard";
    public static final String DELTA_MERCY_ID = "delta_wt:mercy";
    public static final String DELTA_POLARIS_ID = "delta_wt:polaris";
    public static final String DELTA_THIEVE_SEA_ID = "delta_wt:thieve_sea";
    public static final String DELTA_SHADOWKILLER_ID = "delta_wt:shadowkiller";

    public static final String CS2_BAYONET_ID = "cs2_wt:bayonet";
    public static final String CS2_KARAMBIT_ID = "cs2_wt:karambit";
    public static final String CS2_TACTICAL_ID = "cs2_wt:tactical";
    public static final String CS2_STILETTO_ID = "cs2_wt:stiletto";
    public static final String CS2_PUSH_ID = "cs2_wt:push";
    public static final String CS2_TALON_ID = "cs2_wt:talon";
    public static final String CS2_SKELETON_ID = "cs2_wt:skeleton";
    public static final String CS2_CSS_ID = "cs2_wt:css";
    public static final String CS2_M9_ID = "cs2_wt:m9";
    public static final String CS2_BUTTERFLY_ID = "cs2_wt:butterfly";

    /**
     * Built-in knife whitelist for the EA jab/combo. Further knife ids can be
     * added through the KNIFE config list.
     */
    public static final Set<String> TACTICAL_KNIFE_IDS = Set.of(
            DAGGER_ID,
            KARAMBIT_ID,
            DELTA_SILENCEFD_ID,
            DELTA_COBRA_VANGUARD_ID,
            DELTA_MERCY_ID,
            DELTA_POLARIS_ID,
            DELTA_THIEVE_SEA_ID,
            DELTA_SHADOWKILLER_ID,
            CS2_BAYONET_ID,
            CS2_KARAMBIT_ID,
            CS2_TACTICAL_ID,
            CS2_STILETTO_ID,
            CS2_PUSH_ID,
            CS2_TALON_ID,
            CS2_SKELETON_ID,
            CS2_CSS_ID,
            CS2_M9_ID,
            CS2_BUTTERFLY_ID
    );

    /**
     * Keys in the player's persistent data: the next combo step, the tick until which further
     * strikes are refused, and a move-unlock tick that this class writes with the same value as
     * the lockout.
     */
    public static final String NBT_COMBO = "epicarsenal:knife_combo_step";
    public static final String NBT_LOCKOUT_UNTIL = "epicarsenal:knife_lockout_until";
    public static final String NBT_MOVE_UNLOCK_UNTIL = "epicarsenal:knife_move_unlock_until";

    private TacticalKnifeHelper() {
    }

    public static boolean isSupportedKnife(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        ResourceLocation weaponId = LRTacticalMeleeIdResolver.resolveWeaponId(stack);
        return weaponId != null && isSupportedKnifeId(weaponId.toString());
    }

    /**
     * Null or blank ids fail at once. Matching is exact string equality, first against the
     * built-in set and then against each configured entry; a null config list counts as no extra
     * knives.
     */
    public static boolean isSupportedKnifeId(String knifeId) {
        if (knifeId == null || knifeId.isBlank()) return false;
        if (TACTICAL_KNIFE_IDS.contains(knifeId)) return true;

        List<? extends String> configuredKnives = EpicArsenalConfig.KNIFE.get();
        if (configuredKnives == null) return false;
        for (String configuredKnife : configuredKnives) {
            if (knifeId.equals(configuredKnife)) return true;
        }
        return false;
    }

    public static boolean tryPlayKnifeCombo(LocalPlayer player) {
        // Labels the attempt "unknown" in the debug log lines.
        return tryPlayKnifeCombo(player, "unknown");
    }

    public static boolean tryPlayKnifeCombo(LocalPlayer player, String source) {
        if (player == null) return false;

        int nowTick = player.tickCount;
        // getInt yields 0 when the key is absent, so while no lockout has been stored the tick
        // check never blocks.
        int lockoutUntil = player.getPersistentData().getInt(NBT_LOCKOUT_UNTIL);
        if (nowTick < lockoutUntil) {
            LOGGER.debug("[EA KnifeDebug] source={} result=blocked_lockout nowTick={} lockoutUntil={}",
                    source, nowTick, lockoutUntil);
            return false;
        }

        ItemStack stack = player.getMainHandItem();
        // Resolved before the support check so that both the failure and success log lines can
        // report it.
        ResourceLocation weaponId = LRTacticalMeleeIdResolver.resolveWeaponId(stack);
        if (!isSupportedKnife(stack)) {
            ResourceLocation heldItemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
            LOGGER.debug("[EA KnifeDebug] source={} result=not_supported isLrMelee={} weaponId={}",
                    source,
                    LRTacticalMeleeIdResolver.isLrMeleeStack(stack),
                    weaponId == null ? "null" : weaponId);
            LOGGER.debug("[EA KnifeDebug] source={} heldItemId={} heldItemClass={} meleeTag={}",
                    source,
                    heldItemId == null ? "null" : heldItemId,
                    stack.getItem().getClass().getName(),
                    StackNbt.getString(stack, LRTacticalMeleeIdResolver.NBT_MELEE_WEAPON_ID));
            return false;
        }

        LocalPlayerPatch playerPatch = ClientEngine.getInstance().getPlayerPatch();
        if (playerPatch == null) {
            LOGGER.debug("[EA KnifeDebug] source={} result=no_player_patch weaponId={}", source, weaponId);
            return false;
        }

        // Outside Epic Fight mode nothing plays and no state is written, so the step and the
        // lockout keep their earlier values.
        if (!playerPatch.isEpicFightMode()) {
            LOGGER.debug("[EA KnifeDebug] source={} result=not_epicfight_mode weaponId={}", source, weaponId);
            return false;
        }

        // Masking with 1 keeps the step at 0 or 1 whatever integer is stored; an absent key gives
        // 0, so the first strike is KNIFE_STRIKE_1.
        int step = player.getPersistentData().getInt(NBT_COMBO) & 1;
        if (step == 0) {
            playerPatch.playAnimationSynchronized(EpicArsenalAnimations.KNIFE_STRIKE_1, 0.0f);
        } else {
            playerPatch.playAnimationSynchronized(EpicArsenalAnimations.KNIFE_STRIKE_2, 0.0f);
        }

        // Example: at tick 100 with step 0 and an interval of 8 ticks, strike 1 plays, the step
        // becomes 1, and both the lockout and the move-unlock are set to 108. A call at tick 104
        // is refused; one at 108 plays strike 2 and sets the step back to 0.
        int lockTicks = EpicArsenalConfig.getEffectiveLrKnifeAttackIntervalTicks();
        player.getPersistentData().putInt(NBT_COMBO, step ^ 1);
        player.getPersistentData().putInt(NBT_LOCKOUT_UNTIL, nowTick + lockTicks);
        player.getPersistentData().putInt(NBT_MOVE_UNLOCK_UNTIL, nowTick + lockTicks);
        LOGGER.debug("[EA KnifeDebug] source={} result=played step={} nextStep={} weaponId={} lockTicks={}",
                source,
                step,
                step ^ 1,
                weaponId,
                lockTicks);
        return true;
    }
}

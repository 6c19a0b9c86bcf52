/*
 * In third person, with an LR melee item in the main hand and Epic Fight mode on, this stops the
 * LRTactical AttackKeys client handler (tick, onNormalAttack, onSpAttack/onSpAttackKey) from
 * playing the vanilla swing and the renderer attack animation. In that case supported knives are
 * sent to the knife combo helper, and other melee items get a client-side cooldown kept in the
 * player's persistent data. Each redirect first asks epicarsenal$shouldSuppressVanillaSwingPose,
 * and when it answers false the original call runs unchanged. Every redirect sets require = 0, so
 * a target method that lacks the matching call is left alone instead of failing the mixin.
 */
package org.zalnevo.epicarsenal.mixin;

import com.tacz.guns.client.renderer.item.AnimateGeoItemRenderer;

import me.xjqsh.lrtactical.api.melee.MeleeAction;
import me.xjqsh.lrtactical.capability.CombatProperties;
import me.xjqsh.lrtactical.client.input.AttackKeys;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.util.LRTacticalMeleeIdResolver;
import org.zalnevo.epicarsenal.util.TacticalKnifeHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/**
 * 在攻击按键分发层拦截 LRTactical 的 player.swing。
 */
@Mixin(value = AttackKeys.class, remap = false)
public class LrAttackKeysMixin {
    /**
     * Holds the tick count before which the gate refuses any further LR melee pre-attack. All
     * three pre-attack redirects read and write this one key, so normal and special attacks share
     * one cooldown. getInt returns 0 when the key is absent, so the first attack is never held
     * back.
     */
    private static final String NBT_CLIENT_NEXT_ATTACK_TICK = "epicarsenal:lr_melee_client_next_attack_tick";

    /**
     * In tick, this replaces LocalPlayer.swing. When suppression is off, the swing plays as
     * before. When it is on, no vanilla swing plays, and only a supported knife triggers the knife
     * combo, tagged with this path's source name. Other LR melee items get no swing at all from
     * this call.
     */
    @Redirect(
            method = "tick",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/player/LocalPlayer;swing(Lnet/minecraft/world/InteractionHand;)V"))
    private static void epicarsenal$skipLrTickSwing(LocalPlayer player, InteractionHand hand) {
        if (!epicarsenal$shouldSuppressVanillaSwingPose()) {
            player.swing(hand);
            return;
        }
        ItemStack held = player.getMainHandItem();
        if (TacticalKnifeHelper.isSupportedKnife(held)) {
            // Route LR tactical-knife click in LR key pipeline to EpicArsenal combat animation patch.
            TacticalKnifeHelper.tryPlayKnifeCombo(player, "lrtactical_attackkeys_tick");
        }
    }

    /**
     * This is the onNormalAttack counterpart of the tick swing redirect, with its own source tag
     * so the knife helper can tell the entry points apart.
     */
    @Redirect(
            method = "onNormalAttack",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/player/LocalPlayer;swing(Lnet/minecraft/world/InteractionHand;)V"))
    private static void epicarsenal$skipLrNormalSwing(LocalPlayer player, InteractionHand hand) {
        if (!epicarsenal$shouldSuppressVanillaSwingPose()) {
            player.swing(hand);
            return;
        }
        ItemStack held = player.getMainHandItem();
        if (TacticalKnifeHelper.isSupportedKnife(held)) {
            TacticalKnifeHelper.tryPlayKnifeCombo(player, "lrtactical_attackkeys_normal");
        }
    }

    /**
     * The method array applies this one redirect to both onSpAttack and onSpAttackKey, whichever
     * of them contains the swing call.
     */
    @Redirect(
            method = {"onSpAttack", "onSpAttackKey"},
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/player/LocalPlayer;swing(Lnet/minecraft/world/InteractionHand;)V"))
    private static void epicarsenal$skipLrSpecialSwing(LocalPlayer player, InteractionHand hand) {
        if (!epicarsenal$shouldSuppressVanillaSwingPose()) {
            player.swing(hand);
            return;
        }
        ItemStack held = player.getMainHandItem();
        if (TacticalKnifeHelper.isSupportedKnife(held)) {
            TacticalKnifeHelper.tryPlayKnifeCombo(player, "lrtactical_attackkeys_special");
        }
    }

    /**
     * Drops the renderer's triggerAnimation in tick whenever suppression applies. Unlike the swing
     * redirect there is no knife branch, so knives lose this animation too.
     */
    @Redirect(
            method = "tick",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/tacz/guns/client/renderer/item/AnimateGeoItemRenderer;triggerAnimation(Lnet/minecraft/world/item/ItemStack;Ljava/lang/String;)V"))
    private static void epicarsenal$skipLrTickRendererAttack(AnimateGeoItemRenderer renderer, ItemStack stack, String animationName) {
        if (!epicarsenal$shouldSuppressVanillaSwingPose()) {
            renderer.triggerAnimation(stack, animationName);
        }
    }

    /**
     * This is the onNormalAttack counterpart of the renderer redirect, with the same suppression
     * rule.
     */
    @Redirect(
            method = "onNormalAttack",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/tacz/guns/client/renderer/item/AnimateGeoItemRenderer;triggerAnimation(Lnet/minecraft/world/item/ItemStack;Ljava/lang/String;)V"))
    private static void epicarsenal$skipLrNormalRendererAttack(AnimateGeoItemRenderer renderer, ItemStack stack, String animationName) {
        if (!epicarsenal$shouldSuppressVanillaSwingPose()) {
            renderer.triggerAnimation(stack, animationName);
        }
    }

    /**
     * This is the special-attack counterpart of the renderer redirect, applied to both special
     * entry methods.
     */
    @Redirect(
            method = {"onSpAttack", "onSpAttackKey"},
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/tacz/guns/client/renderer/item/AnimateGeoItemRenderer;triggerAnimation(Lnet/minecraft/world/item/ItemStack;Ljava/lang/String;)V"))
    private static void epicarsenal$skipLrSpecialRendererAttack(AnimateGeoItemRenderer renderer, ItemStack stack, String animationName) {
        if (!epicarsenal$shouldSuppressVanillaSwingPose()) {
            renderer.triggerAnimation(stack, animationName);
        }
    }

    /**
     * Sends the pre-attack check in tick through the shared gate, so its result can be refused
     * during cooldown.
     */
    @Redirect(
            method = "tick",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lme/xjqsh/lrtactical/capability/CombatProperties;preAttack(Lme/xjqsh/lrtactical/api/melee/MeleeAction;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;)Z"))
    private static boolean epicarsenal$slowTickPreAttack(CombatProperties props, MeleeAction action, Vec3 origin, Vec3 direction) {
        return epicarsenal$gateLrPreAttack(props, action, origin, direction);
    }

    @Redirect(
            method = "onNormalAttack",
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lme/xjqsh/lrtactical/capability/CombatProperties;preAttack(Lme/xjqsh/lrtactical/api/melee/MeleeAction;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;)Z"))
    private static boolean epicarsenal$slowNormalPreAttack(CombatProperties props, MeleeAction action, Vec3 origin, Vec3 direction) {
        return epicarsenal$gateLrPreAttack(props, action, origin, direction);
    }

    @Redirect(
            method = {"onSpAttack", "onSpAttackKey"},
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lme/xjqsh/lrtactical/capability/CombatProperties;preAttack(Lme/xjqsh/lrtactical/api/melee/MeleeAction;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;)Z"))
    private static boolean epicarsenal$slowSpecialPreAttack(CombatProperties props, MeleeAction action, Vec3 origin, Vec3 direction) {
        return epicarsenal$gateLrPreAttack(props, action, origin, direction);
    }

    /**
     * Returns preAttack's own result unchanged when suppression is off, when there is no local
     * player, or when a supported knife is held. Otherwise it returns false without calling
     * preAttack while tickCount is below the stored tick, and after an accepted preAttack it
     * stores now plus the configured interval. Example: with interval 10 and an accept at tick
     * 100, 110 is stored, ticks 101 to 109 return false, and tick 110 reaches preAttack again. A
     * rejected preAttack stores nothing, so the next press is tried right away.
     */
    private static boolean epicarsenal$gateLrPreAttack(CombatProperties props, MeleeAction action, Vec3 origin, Vec3 direction) {
        if (!epicarsenal$shouldSuppressVanillaSwingPose()) {
            return props.preAttack(action, origin, direction);
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return props.preAttack(action, origin, direction);
        }

        ItemStack held = player.getMainHandItem();
        if (TacticalKnifeHelper.isSupportedKnife(held)) {
            // Keep knife combo path as-is, do not apply melee cooldown gate.
            return props.preAttack(action, origin, direction);
        }

        int nowTick = player.tickCount;
        int nextAttackTick = player.getPersistentData().getInt(NBT_CLIENT_NEXT_ATTACK_TICK);
        if (nowTick < nextAttackTick) {
            return false;
        }

        boolean accepted = props.preAttack(action, origin, direction);
        if (accepted) {
            int interval = EpicArsenalConfig.getEffectiveLrMeleeAttackIntervalTicks();
            player.getPersistentData().putInt(NBT_CLIENT_NEXT_ATTACK_TICK, nowTick + interval);
        }
        return accepted;
    }

    /**
     * Answers true only when all of these hold: a local player exists, the camera is not first
     * person, the main-hand stack is LR melee according to the resolver, and the Epic Fight patch
     * exists and is in Epic Fight mode. In first person, therefore, LR's own swing, animations and
     * pre-attack always run untouched.
     */
    private static boolean epicarsenal$shouldSuppressVanillaSwingPose() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return false;
        }
        if (mc.options.getCameraType().isFirstPerson()) {
            return false;
        }

        ItemStack held = player.getMainHandItem();
        if (!LRTacticalMeleeIdResolver.isLrMeleeStack(held)) {
            return false;
        }

        LocalPlayerPatch playerPatch = EpicFightCapabilities.getLocalPlayerPatch(player);
        return playerPatch != null && playerPatch.isEpicFightMode();
    }
}

/*
 * Adjusts Epic Fight's client-side dodge input according to the main-hand item. Before maybeDodge
 * runs, the launcher and minigun gun styles cancel the dodge outright. Guns and throwables are let
 * through, but only after Epic Fight mode is forced and PerspectiveManager is told of the cast.
 * When the view counts as first person, the manager also gets a forced first-person cast. Any
 * other item leaves maybeDodge untouched.
 */
package org.zalnevo.epicarsenal.mixin;

import com.mojang.logging.LogUtils;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.client.PerspectiveManager;
import org.zalnevo.epicarsenal.epicfight.GunStyles;
import org.zalnevo.epicarsenal.epicfight.item.GunCapability;
import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

@Mixin(value = ControlEngine.class, remap = false)
public class GunDodgeControlMixin {
    private static final Logger LOGGER = LogUtils.getLogger();

    @Shadow
    private LocalPlayerPatch playerpatch;

    @Shadow
    private LocalPlayer player;

    @Inject(method = "maybeDodge", at = @At("HEAD"), cancellable = true)
    private void epicarsenal$forceManagedGunDodgeCast(CallbackInfo ci) {
        // If either shadowed field is unset, the original maybeDodge runs as usual.
        if (this.playerpatch == null || this.player == null) {
            return;
        }
        ItemStack held = this.player.getMainHandItem();
        String heldId = epicarsenal$itemId(held);

        // The blocked check comes first, so a launcher- or minigun-style item that is also a gun
        // gets no dodge at all.
        if (epicarsenal$isDodgeBlockedWeapon(held)) {
            LOGGER.info("[EA-DODGE] maybeDodge blocked weapon={} style={}", heldId, GunCapability.getGunStyle(held));
            ci.cancel();
            return;
        }

        if (!epicarsenal$isManagedDodgeWeapon(held)) {
            return;
        }

        // Managed weapons dodge in Epic Fight mode, so vanilla mode is switched off before the
        // cast. The log line below therefore reports the state after the switch.
        if (this.playerpatch.isVanillaMode()) {
            this.playerpatch.toEpicFightMode(true);
        }
        boolean firstPerson = epicarsenal$isEffectiveFirstPerson();
        LOGGER.info("[EA-DODGE] maybeDodge passthrough fp={} weapon={} vanillaMode={}", firstPerson, heldId, this.playerpatch.isVanillaMode());
        PerspectiveManager manager = PerspectiveManager.getInstance();
        manager.onManagedWeaponDodgeCast(this.playerpatch);
        if (firstPerson) {
            manager.forceManagedFirstPersonDodgeCast(this.playerpatch, held);
        }
        // Nothing is cancelled here, so the original maybeDodge still performs the dodge after the
        // manager has been told.
    }

    /**
     * An item is managed if it is one of the two gun classes or its registry id matches one of the
     * name rules. For example, a path like frag_grenade in any namespace passes the final
     * substring test.
     */
    private static boolean epicarsenal$isManagedDodgeWeapon(final ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (stack.getItem() instanceof IGun) {
            return true;
        }
        if (stack.getItem() instanceof ModernKineticGunItem) {
            return true;
        }

        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (key == null) {
            return false;
        }
        String namespace = key.getNamespace();
        String path = key.getPath();
        // A path containing gun counts only in these two namespaces.
        if (("pointblank".equals(namespace) || "vpb".equals(namespace)) && path.contains("gun")) {
            return true;
        }
        if ("lrtactical".equals(namespace) && "throwable".equals(path)) {
            return true;
        }
        return path.contains("grenade") || path.contains("throwable");
    }

    /**
     * Empty stacks are never blocked; otherwise only the LAUNCHER and MINIGUN styles are blocked.
     */
    private static boolean epicarsenal$isDodgeBlockedWeapon(final ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        GunStyles style = GunCapability.getGunStyle(stack);
        return style == GunStyles.LAUNCHER || style == GunStyles.MINIGUN;
    }

    /**
     * Builds a log id: "empty" for an empty stack, otherwise the registry key, or the item's
     * toString when there is no key.
     */
    private static String epicarsenal$itemId(final ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return "empty";
        }
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return key != null ? key.toString() : stack.getItem().toString();
    }

    /**
     * Any one of three signs is enough: an attached main camera, a first-person camera option, or
     * an Epic Fight camera that reports first person or is not in TPS mode. With no camera API
     * instance the last test yields false.
     */
    private static boolean epicarsenal$isEffectiveFirstPerson() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.gameRenderer != null && mc.gameRenderer.getMainCamera() != null && !mc.gameRenderer.getMainCamera().isDetached()) {
            return true;
        }
        if (mc.options.getCameraType().isFirstPerson()) {
            return true;
        }
        EpicFightCameraAPI api = EpicFightCameraAPI.getInstance();
        return api != null && (api.isFirstPerson() || !api.isTPSMode());
    }
}

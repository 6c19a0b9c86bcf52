/*
 * At the end of each client tick, if the bridge reports controller input, drains pending clicks
 * from TaCZ's key mappings and forwards them to the local player's gun operator. Reload, fire
 * select, melee, inspect and interact are handled only while no screen is open. The refit key is
 * read even with a screen open, so it can both open and close the gun refit screen.
 */
package org.zalnevo.epicarsenal.compat.controlify;

import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.gui.GunRefitScreen;
import com.tacz.guns.client.input.FireSelectKey;
import com.tacz.guns.client.input.InspectKey;
import com.tacz.guns.client.input.InteractKey;
import com.tacz.guns.client.input.MeleeKey;
import com.tacz.guns.client.input.RefitKey;
import com.tacz.guns.client.input.ReloadKey;
import com.tacz.guns.util.InputExtraCheck;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Registered on the game event bus and only on the client.
 */
@EventBusSubscriber(modid = "epicarsenal", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class ControlifyInputCompat {
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Under keyboard input the method returns here, so these key mappings' clicks are not
        // consumed by this handler.
        if (!ControlifyBridge.isControllerInputActive()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) {
            return;
        }
        LocalPlayer player = mc.player;
        if (player.isSpectator()) {
            return;
        }
        IClientPlayerGunOperator operator = IClientPlayerGunOperator.fromLocalPlayer(player);
        if (operator == null) {
            return;
        }
        // Each consumeClick takes one queued press per tick, so several presses in one tick are
        // handled over the following ticks.
        if (mc.screen == null) {
            // The click is consumed every tick whatever the screen state inside this branch, and
            // the result is handed to TaCZ's controller press handler.
            InspectKey.onInspectControllerPress(InspectKey.INSPECT_KEY.consumeClick());
            if (ReloadKey.RELOAD_KEY.consumeClick()) {
                operator.reload();
            }
            if (FireSelectKey.FIRE_SELECT_KEY.consumeClick()) {
                operator.fireSelect();
            }
            // The click is consumed before the aim check, so a melee press made while aiming is
            // dropped, not kept for later.
            if (MeleeKey.MELEE_KEY.consumeClick() && !operator.isAim()) {
                operator.melee();
            }
            // As with inspect, the consumed click result is passed to TaCZ's controller interact
            // handler.
            InteractKey.onInteractControllerPress(InteractKey.INTERACT_KEY.consumeClick());
        }
        // This check sits outside the no-screen branch, so pressing refit while the refit screen
        // is open reaches the close path below.
        if (RefitKey.REFIT_KEY.consumeClick()) {
            handleRefitClick(player, mc);
        }
    }

    private static void handleRefitClick(LocalPlayer player, Minecraft mc) {
        if (player == null || player.isSpectator()) {
            return;
        }
        // In game, the refit screen opens only with a gun in the main hand, no screen open, and no
        // attachment lock on that gun.
        if (InputExtraCheck.isInGame()) {
            if (!IGun.mainHandHoldGun(player)) {
                return;
            }
            if (mc.screen != null) {
                return;
            }
            IGun iGun = IGun.getIGunOrNull(player.getMainHandItem());
            if (iGun != null && iGun.hasAttachmentLock(player.getMainHandItem())) {
                return;
            }
            mc.setScreen(new GunRefitScreen());
            return;
        }
        // When not in game, the press closes the refit screen through onClose if that screen is
        // showing.
        if (mc.screen instanceof GunRefitScreen refitScreen) {
            refitScreen.onClose();
        }
    }
}

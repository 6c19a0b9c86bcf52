/*
 * Client-only mod-bus hooks that prepare the gun mod's player-animation support. During client
 * setup, the gun mod's animation data registration runs once, as work queued onto the main thread.
 * Its animation asset manager is also added as a client reload listener, so its assets load and
 * reload with other client resources.
 */
package org.zalnevo.epicarsenal.client;

import com.tacz.guns.compat.playeranimator.animation.AnimationDataRegisterFactory;
import com.tacz.guns.compat.playeranimator.animation.PlayerAnimatorAssetManager;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

@EventBusSubscriber(modid = "epicarsenal", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class PlayerAnimatorProneSetup {
    /**
     * Set inside the queued work so a second setup pass cannot register the animation data twice.
     */
    private static boolean registeredAnimationLayers;

    private PlayerAnimatorProneSetup() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the body to the main thread, because setup events can be dispatched
        // in parallel.
        event.enqueueWork(() -> {
            if (!registeredAnimationLayers) {
                AnimationDataRegisterFactory.registerData();
                registeredAnimationLayers = true;
            }
        });
    }

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(PlayerAnimatorAssetManager.get());
    }
}

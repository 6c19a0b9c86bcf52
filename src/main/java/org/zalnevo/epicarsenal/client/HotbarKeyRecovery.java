/*
 * Restores hotbar keys 1 to 9 that are bound to nothing. On the first client tick that has options
 * and a player, the handler marks itself done, resets every slot key equal to
 * InputConstants.UNKNOWN to its default, and rebuilds and saves the bindings if any changed. Later
 * ticks return at once.
 */
package org.zalnevo.epicarsenal.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.zalnevo.epicarsenal.EpicArsenalMod;
import org.slf4j.Logger;

/**
 * Restores hotbar key bindings #1-#9 that are bound to nothing.
 *
 * <p>Once, on the first client tick with a player, every hotbar slot whose key is
 * {@code InputConstants.UNKNOWN} is reset to its default key, and the options are saved if
 * anything changed.
 */
@EventBusSubscriber(modid = EpicArsenalMod.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class HotbarKeyRecovery {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Once true it stays true, so the check runs a single time per session.
     */
    private static boolean checked;

    private HotbarKeyRecovery() {
    }

    /** Runs the check on the first client tick with options and a player; a no-op afterwards. */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (checked) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.options == null || mc.player == null) {
            return;
        }
        // Set before the array checks, so a missing or short hotbar array is not retried on later
        // ticks.
        checked = true;
        KeyMapping[] hotbar = mc.options.keyHotbarSlots;
        if (hotbar == null || hotbar.length < 9) {
            return;
        }
        boolean repaired = false;
        for (int i = 0; i < 9; i++) {
            KeyMapping mapping = hotbar[i];
            // Only unbound keys are touched; keys the user set on purpose stay.
            if (mapping != null && mapping.getKey().equals(InputConstants.UNKNOWN)) {
                mapping.setKey(mapping.getDefaultKey());
                repaired = true;
            }
        }
        if (repaired) {
            // Rebuilding the key lookup makes the restored keys work at once. Saving writes them
            // to the options so the fix persists.
            KeyMapping.resetMapping();
            mc.options.save();
            LOGGER.warn("[EpicArsenal] Restored missing hotbar key bindings (1-9) from defaults.");
        }
    }
}

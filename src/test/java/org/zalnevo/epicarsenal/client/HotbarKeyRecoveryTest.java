/*
 * Checks that HotbarKeyRecovery does nothing while there is no player. On the first tick with a
 * player, it rebinds an unbound hotbar key to its default and saves the options.
 */
package org.zalnevo.epicarsenal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.TestGame;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The first client tick of a session with a player in the world. */
class HotbarKeyRecoveryTest {
    @Test
    void unboundHotbarKeyIsRestoredAndSavedOnTheFirstTickWithAPlayer() throws ReflectiveOperationException {
        TestGame.launcher();
        // The static checked flag is cleared by reflection so that the recovery runs again in this
        // JVM, whose launcher is shared by all tests.
        java.lang.reflect.Field checked = HotbarKeyRecovery.class.getDeclaredField("checked");
        checked.setAccessible(true);
        checked.set(null, false);
        Minecraft mc = Minecraft.getInstance();
        KeyMapping slot3 = mc.options.keyHotbarSlots[2];
        slot3.setKey(InputConstants.UNKNOWN);
        // The options' save count is read before the ticks, so exactly one additional save can be
        // checked afterwards.
        int saves = mc.options.saves;

        mc.player = null;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(InputConstants.UNKNOWN, slot3.getKey());

        mc.player = new LocalPlayer(new ClientLevel());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(slot3.getDefaultKey(), slot3.getKey());
        assertEquals(saves + 1, mc.options.saves);
        // The player is cleared again so the shared Minecraft instance does not carry this one
        // into other tests.
        mc.player = null;
    }
}

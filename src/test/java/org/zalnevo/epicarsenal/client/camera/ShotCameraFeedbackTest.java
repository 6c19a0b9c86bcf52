/*
 * Checks the field-of-view kick of a local shot. After one client GunFireEvent with a gun that
 * uses default data, field-of-view events are posted every 10 ms and their offset from a base of
 * 70 is tracked. The kick must rise above 0.1 in at least one frame and be back within 0.01 of
 * zero by the last frame.
 */
package org.zalnevo.epicarsenal.client.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.TestGame;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import launcher.Launcher;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.LogicalSide;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/** A local shot posted on the game bus, then frames computing the field of view. */
class ShotCameraFeedbackTest {
    /**
     * Posts a ComputeFov with a base of 70 and returns how far the handlers moved it, so a result
     * of 70.4 gives 0.4.
     */
    private static double fovOffset() {
        return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(new Camera(), 0, 70, true)).getFOV() - 70;
    }

    @Test
    void aShotPunchesTheFovAndThePunchDecays() throws InterruptedException {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(mc.level);
        mc.player = player;
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        // An empty GunData under a test id, so the stack resolves to a gun with default data.
        TimelessAPI.CLIENT_GUN_INDEX.put(ResourceLocation.parse("tacz:test_feedback_gun"), new ClientGunIndex(new GunData()));
        ItemStack gun = Launcher.weapon("tacz:modern_kinetic_gun", "GunId", "tacz:test_feedback_gun");
        player.setItemInHand(InteractionHand.MAIN_HAND, gun);

        NeoForge.EVENT_BUS.post(new GunFireEvent(player, gun, LogicalSide.CLIENT));
        double peak = 0;
        double last = 0;
        // 150 frames at 10 ms each cover about 1.5 s of wall-clock time, and the decay has to
        // finish within that; peak keeps the largest offset seen.
        for (int frame = 0; frame < 150; frame++) {
            Thread.sleep(10);
            last = fovOffset();
            peak = Math.max(peak, last);
        }
        assertTrue(peak > 0.1, "peak " + peak);
        assertEquals(0.0, last, 0.01);
        // Clears the shared client player for later tests.
        mc.player = null;
    }
}

/*
 * Drives the sensitivity handler only through client tick events on the game bus, with a pistol
 * held, a third-person camera and a sensitivity of 0.5, then checks the option value after aiming,
 * after stopping and after aiming in first person.
 */
package org.zalnevo.epicarsenal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.TestGame;


import launcher.Launcher;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Client ticks on the game bus while a gun is aimed in third person. */
class ThirdPersonAdsSensitivityHandlerTest {
    @Test
    void aimingInThirdPersonLowersSensitivityOnceAndStoppingRestoresIt() {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(mc.level);
        player.setItemInHand(InteractionHand.MAIN_HAND, Launcher.weapon("tacz:modern_kinetic_gun", "GunId", "tacz:glock_17"));
        mc.player = player;
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        mc.options.sensitivity().set(0.5);

        player.clientAimingProgress = 1.0F;
        // Two ticks at full aim still give 0.35, which is 0.5 scaled once by 0.7; a second scaling
        // on the next tick would have given 0.245.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        assertEquals(0.35, mc.options.sensitivity().get(), 1e-9);

        player.clientAimingProgress = 0.0F;
        // With aiming progress back at zero, a single tick puts back the 0.5 held before aiming.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        assertEquals(0.5, mc.options.sensitivity().get(), 1e-9);

        // At full aim in first person the value stays 0.5, so the lowering depends on the
        // third-person camera type.
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        player.clientAimingProgress = 1.0F;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        assertEquals(0.5, mc.options.sensitivity().get(), 1e-9);
        // Clearing the shared client player keeps it from leaking into later tests that read
        // Minecraft.getInstance().
        mc.player = null;
    }
}

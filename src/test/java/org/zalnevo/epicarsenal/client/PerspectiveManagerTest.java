/*
 * Drives the perspective manager only by posting client tick Pre events, with a fresh level,
 * player and patch. In sequence it checks three things. The camera type the player picks is
 * written to a properties file in the game's config folder. A gun with a style forces first
 * person. Emptying the hand restores the saved view. The steps depend on their order, because each
 * tick reads the camera and the hand that the previous steps left.
 */
package org.zalnevo.epicarsenal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.TestGame;
import org.zalnevo.epicarsenal.epicfight.GunStyles;
import org.zalnevo.epicarsenal.epicfight.item.GunCapability;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.resource.index.CommonGunIndex;

import launcher.Launcher;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/** Client ticks through the manager the client setup created. */
class PerspectiveManagerTest {
    private static void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
    }

    @Test
    void unmappedGunGoesFirstPersonUntilPutAwayAndTheChosenViewIsSaved() throws Exception {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        new LocalPlayerPatch(mc.player);
        // Ticks once in first person and once in third person, so the saved file must end up
        // holding the later choice, THIRD_PERSON_BACK.
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        tick();
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        tick();
        Path saved = mc.gameDirectory.toPath().resolve("config").resolve("epicarsenal_perspective.properties");
        assertTrue(Files.readString(saved).contains("last_perspective=THIRD_PERSON_BACK"));

        // A gun in no style list, whose SMG style comes from its type and is cached when read, as
        // the renderers and motion hooks read it every frame.
        TimelessAPI.COMMON_GUN_INDEX.put(ResourceLocation.parse("tacz:test_unmapped_smg"), new CommonGunIndex("smg", null));
        ItemStack gun = Launcher.weapon("tacz:modern_kinetic_gun", "GunId", "tacz:test_unmapped_smg");
        assertEquals(GunStyles.SMG, GunCapability.getGunStyle(gun));
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, gun);
        tick();
        assertEquals(CameraType.FIRST_PERSON, mc.options.getCameraType());
        assertTrue(PerspectiveManager.getInstance().isInManagedFirstPerson());

        // Emptying the main hand must bring back the saved THIRD_PERSON_BACK view on the next
        // tick.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        tick();
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());

        // One more tick without a player, then first person is set back, leaving the shared
        // Minecraft instance as the other tests expect it.
        mc.player = null;
        tick();
        mc.options.setCameraType(CameraType.FIRST_PERSON);
    }
}

/*
 * Toggles other mods in the mod list and checks each compat path with the mod unloaded, as the
 * launcher starts the game, and then loaded. It covers controller reload presses reaching the gun
 * operator, the crosshair mod being switched off while a gun is held in first person, the
 * exclusion lists of first-person item mods, and the prone upper-body animation layer for a gun
 * holder. After each test every mod id toggled here is set back to unloaded and the client player
 * is cleared.
 */
package org.zalnevo.epicarsenal.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.TestGame;
import org.zalnevo.epicarsenal.compat.crosshair.CustomCrosshairCompat;
import org.zalnevo.epicarsenal.compat.firstperson.FirstPersonCompatManager;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.client.input.ReloadKey;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.compat.playeranimator.PlayerAnimatorCompat;
import com.tacz.guns.compat.playeranimator.animation.AnimationManager;
import com.wjbaker.ccm.CustomCrosshairMod;

import de.bene2212.holdmyitems.config.HoldMyItemsClientConfig;
import dev.isxander.controlify.InputMode;
import dev.isxander.controlify.api.ControlifyApi;
import launcher.Launcher;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import punchy.config.PunchyConfig;

/** The compat paths with each other mod absent, as the launcher loads the game, and present. */
class OtherModsCompatTest {
    /**
     * Every mod id a test may load; the after-each hook unloads all of them.
     */
    private static final List<String> OTHER_MODS = List.of("controlify", "custom_crosshair_mod", "holdmyitems", "punchy");

    @AfterEach
    void unloadOtherMods() {
        OTHER_MODS.forEach(id -> ModList.get().setLoaded(id, false));
        Minecraft.getInstance().player = null;
    }

    private static LocalPlayer localPlayer() {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        return mc.player;
    }

    /**
     * One press and release of the TACZ reload key, then a client tick, leaving a single pending
     * click for the handler to take or leave.
     */
    private static void pressReload() {
        ReloadKey.RELOAD_KEY.setDown(true);
        ReloadKey.RELOAD_KEY.setDown(false);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @Test
    void controllerPressesReachTheGunOperatorOnlyOnControllerInput() {
        LocalPlayer player = localPlayer();
        // With controlify absent, the handler neither reloads nor consumes the click, which stays
        // pending for consumeClick.
        pressReload();
        assertEquals(0, player.reloads);
        assertTrue(ReloadKey.RELOAD_KEY.consumeClick());

        // Loading controlify is not enough while its input mode is keyboard and mouse.
        ModList.get().setLoaded("controlify", true);
        pressReload();
        assertEquals(0, player.reloads);
        assertTrue(ReloadKey.RELOAD_KEY.consumeClick());

        // In controller mode the press becomes one reload and the click is consumed; the mode is
        // switched back before asserting, so a failed assertion does not leave it set.
        ControlifyApi.get().setInputMode(InputMode.CONTROLLER);
        pressReload();
        ControlifyApi.get().setInputMode(InputMode.KEYBOARD_MOUSE);
        assertEquals(1, player.reloads);
        assertFalse(ReloadKey.RELOAD_KEY.consumeClick());
    }

    @Test
    void customCrosshairIsSwitchedOffWhileAGunIsHeldInFirstPersonAndRestoredAfter() throws ReflectiveOperationException {
        LocalPlayer player = localPlayer();
        player.setItemInHand(InteractionHand.MAIN_HAND, Launcher.weapon("tacz:modern_kinetic_gun", "GunId", "tacz:glock_17"));
        // Clearing initialized lets the compat set itself up again, now that the crosshair mod is
        // marked loaded.
        java.lang.reflect.Field initialized = CustomCrosshairCompat.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        ModList.get().setLoaded("custom_crosshair_mod", true);
        Minecraft mc = Minecraft.getInstance();

        mc.options.setCameraType(CameraType.FIRST_PERSON);
        // A pre event for the HOTBAR layer, with a gun held in first person, switches the
        // crosshair mod off.
        NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(new GuiGraphics(), VanillaGuiLayers.HOTBAR));
        assertFalse(CustomCrosshairMod.INSTANCE.properties().getIsModEnabled().get());

        // In third person the next layer event switches it back on, and first person is restored
        // afterwards for other tests.
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(new GuiGraphics(), VanillaGuiLayers.HOTBAR));
        assertTrue(CustomCrosshairMod.INSTANCE.properties().getIsModEnabled().get());
        mc.options.setCameraType(CameraType.FIRST_PERSON);
    }

    @Test
    void firstPersonModsLeaveTheArsenalWeaponsAloneOnlyWhenPresent() {
        TestGame.launcher();
        // With neither mod loaded, apply leaves each config at its own default list.
        FirstPersonCompatManager.apply();
        assertEquals(List.of("minecraft:shield"), HoldMyItemsClientConfig.ITEM_IDS_TO_EXCLUDE.get());
        assertEquals(List.of("minecraft:trident"), PunchyConfig.current().itemBlacklist());

        ModList.get().setLoaded("holdmyitems", true);
        ModList.get().setLoaded("punchy", true);
        // With both mods loaded, the existing entries stay first and the arsenal's item ids are
        // added; unrelated items such as the bow are not added, and Punchy's list also gains the
        // wildcard ids.
        FirstPersonCompatManager.apply();
        List<? extends String> excluded = HoldMyItemsClientConfig.ITEM_IDS_TO_EXCLUDE.get();
        assertEquals("minecraft:shield", excluded.get(0));
        assertTrue(excluded.containsAll(List.of("tacz:modern_kinetic_gun", "lrtactical:melee")), excluded.toString());
        assertFalse(excluded.contains("minecraft:bow"));
        assertTrue(PunchyConfig.current().itemBlacklist().containsAll(List.of("minecraft:trident", "tacz:*", "epicfight:*", "lrtactical:melee")));
    }

    @Test
    void proneGunHolderGetsTheProneUpperBodyLayer() {
        TestGame.launcher();
        AbstractClientPlayer other = new AbstractClientPlayer(new ClientLevel());
        other.setItemInHand(InteractionHand.MAIN_HAND, Launcher.weapon("tacz:modern_kinetic_gun", "GunId", "tacz:test_prone_gun"));
        // A display instance under the gun's id, so the display lookup finds one for this stack.
        TimelessAPI.GUN_DISPLAY.put(ResourceLocation.parse("tacz:test_prone_gun"), new GunDisplayInstance());
        // The SWIMMING pose is the prone case being checked.
        other.setPose(Pose.SWIMMING);

        // A render pre-event for the other player starts the upper loop named "lie" and a rotation
        // layer.
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(other, 0, new PoseStack(), new MultiBufferSource.Recording()));
        Map<ResourceLocation, String> playing = AnimationManager.PLAYING.get(other);
        assertEquals("lie", playing.get(PlayerAnimatorCompat.LOOP_UPPER_ANIMATION));
        assertTrue(playing.containsKey(AnimationManager.ROTATION_LAYER));

        // Back in the standing pose, the next render pre-event removes the player's entry from the
        // playing map entirely.
        other.setPose(Pose.STANDING);
        NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(other, 0, new PoseStack(), new MultiBufferSource.Recording()));
        assertFalse(AnimationManager.PLAYING.containsKey(other));
    }
}

/*
 * Checks the mod's start-up in two ways. One test loads the mod in-process through the shared
 * TestGame launcher and inspects the registries it filled. The other tests start the launcher as a
 * separate JVM through launch and check its printed log. Each separate run gets a fresh temporary
 * game directory, so a config file written for one run cannot reach another. The last test writes
 * a config file into its directory before launching, which switches the custom bow off.
 */
package org.zalnevo.epicarsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.epicfight.CustomDataValueCondition;

import launcher.Launcher;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import yesman.epicfight.api.data.reloader.ItemCapabilityReloadListener;
import yesman.epicfight.registry.EpicFightRegistries;

class EpicArsenalModStartTest {
    @Test
    void loadingRegistersConditionConfigPayloadAndPresets() {
        Launcher launcher = TestGame.launcher();

        // The mod instance is expected first in the launcher's mod list. Its data condition is
        // looked up in Epic Fight's condition registry under epicarsenal:tag_value.
        assertInstanceOf(EpicArsenalMod.class, launcher.mods.get(0));
        assertInstanceOf(CustomDataValueCondition.class,
                EpicFightRegistries.CONDITIONS.get(ResourceLocation.parse("epicarsenal:tag_value")).get());

        // Takes the first container and its first config. These must be a COMMON config backed by
        // EpicArsenalConfig.SPEC, and loading must already have written its file into the
        // temporary config directory that TestGame set up.
        ModConfig config = launcher.containers.get(0).getConfigs().get(0);
        assertEquals(ModConfig.Type.COMMON, config.getType());
        assertSame(EpicArsenalConfig.SPEC, config.getSpec());
        assertTrue(Files.exists(FMLPaths.CONFIGDIR.get().resolve(config.getFileName())));

        assertTrue(PayloadRegistrar.REGISTERED.keySet().stream().anyMatch(type -> type.id().getNamespace().equals(EpicArsenalMod.MOD_ID)));
        // The renderer ids are compared as an ordered list. Registering the same five renderers in
        // a different order fails this check.
        assertEquals(List.of("epicarsenal:gun_item", "epicarsenal:bow_item", "epicarsenal:crossbow_item", "epicarsenal:knife_item", "epicarsenal:throwable_item"),
                launcher.itemRenderers.getItemRenderers().keySet().stream().map(ResourceLocation::toString).toList());
        assertTrue(launcher.keys.stream().anyMatch(key -> key.getName().equals("key.epicarsenal.holster_toggle")));
        assertTrue(ItemCapabilityReloadListener.PRESETS.containsKey(ResourceLocation.parse("epicarsenal:arsenal_gun")));
    }

    /** Runs the launcher in its own JVM with the given game directory; it must exit cleanly. Returns what it printed. */
    private static String launch(Path gameDir, String... args) throws Exception {
        // The child JVM reuses this JVM's java binary and classpath and gets the game directory as
        // the epicarsenal.gameDir property. The extra arguments follow the main class, for example
        // "server" for a dedicated server.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Depicarsenal.gameDir=" + gameDir, "launcher.Launcher"));
        command.addAll(List.of(args));
        // Error output is merged into standard output so the whole log is read from one stream.
        // The log is read to its end before waitFor, and it becomes the failure message if the
        // exit code is not 0.
        Process game = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(game.getInputStream().readAllBytes());
        assertEquals(0, game.waitFor(), output);
        return output;
    }

    @Test
    void dedicatedServerStartsAndTicksWithoutClientParts() throws Exception {
        String output = launch(Files.createTempDirectory("epicarsenal-game"), "server");
        assertTrue(output.contains("Side: DEDICATED_SERVER"), output);
        assertTrue(output.contains("Server tick: pistol shot, fire plays epicarsenal:pistol/shoot"), output);
        // No "Client frame" line may appear, which shows the server run never reached client
        // drawing.
        assertFalse(output.contains("Client frame"), output);
    }

    @Test
    void clientFiresInThirdPersonWithTheTpsCameraAndDrawsEachHeldWeaponOnce() throws Exception {
        String output = launch(Files.createTempDirectory("epicarsenal-game"));
        assertTrue(output.contains("Client frame 3: view THIRD_PERSON_BACK"), output);
        for (String drawn : List.of("bow: its renderer RenderBowItem", "crossbow: its renderer RenderCrossbowItem", "modern_kinetic_gun: its renderer RenderGunItem",
                "melee: its renderer RenderKnifeItem", "throwable: its renderer RenderThrowItem")) {
            assertTrue(output.contains(drawn), output);
        }
        assertTrue(output.contains("carried tacz:modern_kinetic_gun by RenderGunItem"), output);
        // Splitting with -1 keeps trailing empty parts. So a line with one "; held " gives 2
        // parts, and a line with two gives 3 and fails. Each render frame may therefore show at
        // most one held weapon.
        output.lines().filter(line -> line.startsWith("Render frame")).forEach(line ->
                assertTrue(line.split("; held ", -1).length <= 2, line));
    }

    /** With the custom bow off, the ranged skins pack is not added: bow and crossbow keep Epic Fight's base renderer, the others keep theirs. */
    @Test
    void customBowOffLeavesBowAndCrossbowWithoutArsenalRenderers() throws Exception {
        Path gameDir = Files.createTempDirectory("epicarsenal-game");
        Files.createDirectories(gameDir.resolve("config"));
        // The [Other] section turning custom_bow_and_crossbow off is written to
        // config/epicarsenal-common.toml before launch, so the mod reads it while loading.
        Files.writeString(gameDir.resolve("config/epicarsenal-common.toml"), "[Other]\ncustom_bow_and_crossbow = false\n");
        String output = launch(gameDir);
        for (String drawn : List.of("minecraft:bow: its renderer RenderItemBase", "minecraft:crossbow: its renderer RenderItemBase",
                "modern_kinetic_gun: its renderer RenderGunItem", "melee: its renderer RenderKnifeItem", "throwable: its renderer RenderThrowItem")) {
            assertTrue(output.contains(drawn), output);
        }
    }
}

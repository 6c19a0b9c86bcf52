/*
 * Builds one Launcher lazily and shares it with every test in the JVM. The lock on the class keeps
 * concurrent first calls from loading the mod twice.
 */
package org.zalnevo.epicarsenal;

import java.nio.file.Files;

import launcher.Launcher;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.loading.FMLPaths;

/** Loads the mod once per test run through the launcher, as the game loader does. */
public final class TestGame {
    private static Launcher launcher;

    private TestGame() {}

    public static synchronized Launcher launcher() {
        if (launcher == null) {
            try {
                // The holster editor property, the config directory and the game directory are all
                // set before the Launcher exists, so loading sees them and writes only into
                // temporary folders. A failure is rethrown unchecked.
                System.setProperty("epicarsenal.holsterEditor", "true");
                FMLPaths.CONFIGDIR.set(Files.createTempDirectory("epicarsenal-config"));
                Minecraft.getInstance().gameDirectory = Files.createTempDirectory("epicarsenal-game").toFile();
                launcher = new Launcher();
                launcher.load();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return launcher;
    }
}

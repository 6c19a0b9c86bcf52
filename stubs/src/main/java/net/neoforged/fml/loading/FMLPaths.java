/* Stand-in for NeoForge's mod loader (FML): only the members Epic Arsenal uses. */
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(Paths.get(System.getProperty("epicarsenal.gameDir", "run"))),
    CONFIGDIR(GAMEDIR.get().resolve("config"));

    private Path path;

    FMLPaths(Path path) { this.path = path; }

    public Path get() { return path; }

    public void set(Path path) { this.path = path; }
}

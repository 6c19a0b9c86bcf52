/* Stand-in for NeoForge's mod loader (FML): only the members Epic Arsenal uses. */
package net.neoforged.fml.config;

import java.nio.file.Files;
import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final IConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() { return type; }
    public IConfigSpec getSpec() { return spec; }
    public String getFileName() { return fileName; }

    /** Reads the TOML file in the config folder, writing the defaults into it when it is absent. */
    public Path load(Path configDir) throws java.io.IOException {
        Files.createDirectories(configDir);
        Path path = configDir.resolve(fileName);
        try (CommentedFileConfig config = CommentedFileConfig.builder(path).sync().build()) {
            config.load();
            spec.acceptConfig(config);
            config.save();
        }
        return path;
    }
}

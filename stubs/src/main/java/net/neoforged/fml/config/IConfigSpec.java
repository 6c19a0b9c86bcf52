/* Stand-in for NeoForge's mod loader (FML): only the members Epic Arsenal uses. */
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec {
    /** Fills in what the file lacks or holds wrongly, then reads the values from it. */
    void acceptConfig(CommentedConfig config);
}

/* Stand-in for NeoForge's mod loader (FML): only the members Epic Arsenal uses. */
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}

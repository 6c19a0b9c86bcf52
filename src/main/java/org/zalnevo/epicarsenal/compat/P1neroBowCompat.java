/*
 * Installs this mod's own bow and crossbow only when the config enables them and no mod with the
 * id p1nero_bow is loaded.
 */
package org.zalnevo.epicarsenal.compat;

import net.neoforged.fml.ModList;

import org.zalnevo.epicarsenal.EpicArsenalConfig;

/**
 * "p1nero_bow" compat: when that mod is loaded, our bow & crossbow are not installed.
 */
public final class P1neroBowCompat {

    public static final String MOD_ID = "p1nero_bow";

    private P1neroBowCompat() {
    }

    /** Whether our bow & crossbow should be installed: user-enabled AND p1nero_bow absent. */
    public static boolean customBowEnabled() {
        return !ModList.get().isLoaded(MOD_ID) && EpicArsenalConfig.customBowAndCrossbowEnabled();
    }
}

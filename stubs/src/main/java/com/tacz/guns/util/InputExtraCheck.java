/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.util;

import net.minecraft.client.Minecraft;

public class InputExtraCheck {
    /** In game: a world and player exist and no screen is open. */
    public static boolean isInGame() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.level != null && mc.screen == null;
    }
}

/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.client.input;

public class InspectKey {
    public static final net.minecraft.client.KeyMapping INSPECT_KEY = new net.minecraft.client.KeyMapping("key.tacz.inspect.desc", com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM, -1, "key.category.tacz");

    /** Inspects the held gun when pressed in game; true when it did. */
    public static boolean onInspectControllerPress(boolean pressed) {
        return pressed && com.tacz.guns.util.InputExtraCheck.isInGame();
    }
}

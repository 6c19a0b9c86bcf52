/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.client.input;

public class InteractKey {
    public static final net.minecraft.client.KeyMapping INTERACT_KEY = new net.minecraft.client.KeyMapping("key.tacz.interact.desc", com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM, -1, "key.category.tacz");

    /** Interacts with what the player looks at when pressed in game; true when it did. */
    public static boolean onInteractControllerPress(boolean pressed) {
        return pressed && com.tacz.guns.util.InputExtraCheck.isInGame();
    }
}

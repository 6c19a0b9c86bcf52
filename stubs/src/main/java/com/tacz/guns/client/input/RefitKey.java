/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.client.input;

public class RefitKey {
    public static final net.minecraft.client.KeyMapping REFIT_KEY = new net.minecraft.client.KeyMapping("key.tacz.refit.desc", com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM, -1, "key.category.tacz");
}

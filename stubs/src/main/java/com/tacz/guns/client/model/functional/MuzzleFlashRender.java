/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.client.model.functional;

public class MuzzleFlashRender {
    /** Whether the gun being drawn is the local player's own. */
    public static boolean isSelf;
}

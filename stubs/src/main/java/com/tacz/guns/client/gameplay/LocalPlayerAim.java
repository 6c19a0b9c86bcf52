/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.client.gameplay;

public class LocalPlayerAim {
    private final net.minecraft.client.player.LocalPlayer player;

    public LocalPlayerAim(net.minecraft.client.player.LocalPlayer player) {
        this.player = player;
    }

    public void aim(boolean isAim) {
    }
}

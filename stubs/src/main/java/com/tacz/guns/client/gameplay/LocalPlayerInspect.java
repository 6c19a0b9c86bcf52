/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.client.gameplay;

public class LocalPlayerInspect {
    private final net.minecraft.client.player.LocalPlayer player;

    public LocalPlayerInspect(net.minecraft.client.player.LocalPlayer player) {
        this.player = player;
    }

    public void inspect() {
    }
}

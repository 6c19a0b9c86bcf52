/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class GunRefitScreen extends Screen {
    public GunRefitScreen() {
        super(Component.translatable("gui.tacz.gun_refit"));
    }
}

/* Stand-in for Minecraft (Mojang's libraries): only the members Epic Arsenal uses. */
package com.mojang.blaze3d.platform;

/** The game's default 854x480 window at its automatic GUI scale of 2. */
public class Window {
    private int guiScaledWidth = 427;
    private int guiScaledHeight = 240;

    public int getGuiScaledWidth() { return guiScaledWidth; }
    public int getGuiScaledHeight() { return guiScaledHeight; }
}

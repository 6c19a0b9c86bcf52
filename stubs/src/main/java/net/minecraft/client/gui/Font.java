/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.gui;

public class Font {
    public int width(String text) { return text.length() * 6; }
}

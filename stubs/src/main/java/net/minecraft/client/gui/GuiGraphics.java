/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** Records what a screen draws instead of drawing it. */
public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add("fill " + x1 + "," + y1 + "," + x2 + "," + y2);
    }

    public void drawString(Font font, String text, int x, int y, int color) { drawn.add(text); }

    public void drawString(Font font, Component text, int x, int y, int color) { drawn.add(text.getString()); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawn.add(text); }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawn.add(text.getString()); }
}

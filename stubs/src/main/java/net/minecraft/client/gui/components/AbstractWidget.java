/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private int x;
    private int y;
    protected int width;
    protected int height;
    private Component message;
    public boolean active = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    /**
     * Only the message is drawn here.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(null, message, x, y, 0xFFFFFF);
    }

    public boolean isMouseOver(double mx, double my) {
        return active && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /**
     * Ignores the button, while Minecraft accepts only a valid click button, left by default, and
     * plays a sound.
     */
    public boolean mouseClicked(double mx, double my, int button) {
        if (!isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) { return false; }

    public void onClick(double mx, double my) {}
}

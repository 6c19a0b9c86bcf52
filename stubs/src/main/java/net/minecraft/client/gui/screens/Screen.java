/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Font font = new Font();
    protected Minecraft minecraft;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {}

    public void tick() {}

    public List<AbstractWidget> children() { return widgets; }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        widgets.clear();
        focused = null;
    }

    public AbstractWidget getFocused() { return focused; }

    public boolean isDragging() { return dragging; }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : new ArrayList<>(widgets)) w.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Sets dragging for any button, where the game starts a drag only on the left button (0).
     */
    public boolean mouseClicked(double mx, double my, int button) {
        for (AbstractWidget w : new ArrayList<>(widgets)) {
            if (w.mouseClicked(mx, my, button)) {
                focused = w;
                dragging = true;
                return true;
            }
        }
        return false;
    }

    /**
     * The game also requires button 0 here.
     */
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        return focused != null && dragging && focused.mouseDragged(mx, my, button, dx, dy);
    }

    /**
     * Only clears dragging; the game also hands the release on to a child widget.
     */
    public boolean mouseReleased(double mx, double my, int button) {
        dragging = false;
        return false;
    }

    public boolean isPauseScreen() { return true; }

    public void onClose() { Minecraft.getInstance().setScreen(null); }
}

/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    private void setValueFromMouse(double mx) {
        double old = value;
        // Measured from getX(), while Minecraft measures from getX() + 4.
        value = Math.min(Math.max((mx - getX()) / (double) (width - 8), 0.0), 1.0);
        if (old != value) applyValue();
        updateMessage();
    }

    @Override public void onClick(double mx, double my) { setValueFromMouse(mx); }

    @Override public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        setValueFromMouse(mx);
        return true;
    }
}

/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.item;

public class BowItem extends Item {

    /** The draw power after the given ticks of use, from 0 to 1. */
    public static float getPowerForTime(int charge) {
        float f = charge / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }
}

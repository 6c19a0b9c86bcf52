/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.client.renderer.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class AnimateGeoItemRenderer {
    /** The animations triggered so far, as "item:animation". */
    public final List<String> triggered = new ArrayList<>();

    public void triggerAnimation(ItemStack stack, String animationName) {
        this.triggered.add(stack.getItem() + ":" + animationName);
    }
}

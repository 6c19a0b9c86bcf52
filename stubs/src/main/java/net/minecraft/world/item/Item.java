/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    public Item() {}

    @Override public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}

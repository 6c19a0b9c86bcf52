/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SELECTION_SIZE = 9;
    private final ItemStack[] items = new ItemStack[36];
    public int selected;

    public Inventory() { java.util.Arrays.fill(items, ItemStack.EMPTY); }

    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    /**
     * A bad selected index throws here; Minecraft returns an empty stack.
     */
    public ItemStack getSelected() { return items[selected]; }
    public static int getSelectionSize() { return SELECTION_SIZE; }
}

/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.item;

public class TridentItem extends Item {
}

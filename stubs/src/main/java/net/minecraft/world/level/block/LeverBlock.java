/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.level.block;

public class LeverBlock extends Block {
}

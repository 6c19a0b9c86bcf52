/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.level.block;

public class Block {
    public BlockState defaultBlockState() { return new BlockState(this); }
}

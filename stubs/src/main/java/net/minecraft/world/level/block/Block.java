/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public BlockState defaultBlockState() { return new BlockState(this); }
}

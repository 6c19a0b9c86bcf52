/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    public static final BlockState AIR = new BlockState(null);
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    /**
     * Air only with no block; Minecraft asks the block.
     */
    public boolean isAir() { return block == null; }
    public boolean is(net.minecraft.tags.TagKey<Block> tag) { return block != null && tag.contains(block); }
}

/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;

/**
 * Matches by block class, not the game's data-loaded tag lists.
 */
public final class BlockTags {
    public static final TagKey<Block> BUTTONS = new TagKey<>("buttons", Set.of(ButtonBlock.class));
    public static final TagKey<Block> DOORS = new TagKey<>("doors", Set.of(DoorBlock.class));
    public static final TagKey<Block> FENCE_GATES = new TagKey<>("fence_gates", Set.of(FenceGateBlock.class));
    public static final TagKey<Block> TRAPDOORS = new TagKey<>("trapdoors", Set.of(TrapDoorBlock.class));

    private BlockTags() {}
}

/*
 * Widens the gun library's check of which blocks the interact key may use. Doors, trapdoors, fence
 * gates, buttons and levers, modded ones included, then count. The hook can only turn a false
 * result into true; it never denies a block the original allowed.
 */
package org.zalnevo.epicarsenal.mixin;

import com.tacz.guns.config.util.InteractKeyConfigRead;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = InteractKeyConfigRead.class, remap = false)
public abstract class InteractKeyConfigReadMixin {
    @Inject(method = "canInteractBlock", at = @At("RETURN"), cancellable = true)
    private static void epicarsenal$allowDoorLikeHandInteractions(final BlockState blockState, final CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValue()) {
            return;
        }
        // A null or air state keeps the original false.
        if (blockState == null || blockState.isAir()) {
            return;
        }
        if (epicarsenal$isDoorLikeInteractable(blockState)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Runs three tests from strictest to loosest: vanilla block tags, then the vanilla block
     * classes, then substrings of the registry path. For example, a modded block with path
     * steel_hatch fails the first two tests but matches hatch.
     */
    private static boolean epicarsenal$isDoorLikeInteractable(final BlockState blockState) {
        if (blockState.is(BlockTags.DOORS)
                || blockState.is(BlockTags.TRAPDOORS)
                || blockState.is(BlockTags.FENCE_GATES)
                || blockState.is(BlockTags.BUTTONS)) {
            return true;
        }

        Block block = blockState.getBlock();
        if (block instanceof DoorBlock
                || block instanceof TrapDoorBlock
                || block instanceof FenceGateBlock
                || block instanceof ButtonBlock
                || block instanceof LeverBlock) {
            return true;
        }

        ResourceLocation key = BuiltInRegistries.BLOCK.getKey(block);
        // A block without a registry key is not treated as door-like.
        if (key == null) {
            return false;
        }
        // The path is lowercased so the substring tests ignore case.
        String path = key.getPath().toLowerCase();
        return path.contains("door")
                || path.contains("trapdoor")
                || path.contains("hatch")
                || path.contains("gate")
                || path.contains("button")
                || path.contains("lever");
    }
}

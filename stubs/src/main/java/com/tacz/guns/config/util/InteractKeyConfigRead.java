/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.config.util;

public class InteractKeyConfigRead {
    public static boolean canInteractBlock(net.minecraft.world.level.block.state.BlockState blockState) {
        return false;
    }
}

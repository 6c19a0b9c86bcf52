/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.entity.shooter;

import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

public class ShooterDataHolder {
    public Supplier<ItemStack> currentGunItem;
    public long reloadTimestamp = -1;
    public boolean clientStateLock;
}

/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.LogicalSide;

public class GunFireEvent extends GunEventBase {
    public GunFireEvent(LivingEntity shooter, ItemStack gunItemStack, LogicalSide logicalSide) {
        super(shooter, gunItemStack, logicalSide);
    }
}

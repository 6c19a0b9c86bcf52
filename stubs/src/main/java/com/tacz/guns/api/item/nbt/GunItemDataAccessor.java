/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api.item.nbt;

import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public interface GunItemDataAccessor {
    default FireMode getFireMode(ItemStack gun) {
        CustomData custom = gun.get(DataComponents.CUSTOM_DATA);
        String mode = custom == null ? "" : custom.copyTag().getString("GunFireMode");
        try {
            return mode.isEmpty() ? FireMode.UNKNOWN : FireMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            return FireMode.UNKNOWN;
        }
    }
}

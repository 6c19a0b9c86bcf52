/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.util;

import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.world.item.ItemStack;

public class AttachmentDataUtils {
    /** The magazine size: the gun data's, plus 10 per extended magazine level in the custom data. */
    public static int getAmmoCountWithAttachment(ItemStack gun, GunData gunData) {
        net.minecraft.world.item.component.CustomData custom = gun.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        int level = custom == null ? 0 : custom.copyTag().getInt("ExtendedMagLevel");
        return gunData.ammoAmount + 10 * level;
    }
}

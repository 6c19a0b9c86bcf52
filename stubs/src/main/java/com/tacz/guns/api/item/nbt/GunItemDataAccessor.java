/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api.item.nbt;

import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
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

    /** The fitted attachment's id of that type ("Attachment" + type in the custom data), or null. */
    default ResourceLocation getAttachmentId(ItemStack gun, AttachmentType type) {
        CustomData custom = gun.get(DataComponents.CUSTOM_DATA);
        return custom == null ? null : ResourceLocation.tryParse(custom.copyTag().getString("Attachment" + type.name()));
    }
}

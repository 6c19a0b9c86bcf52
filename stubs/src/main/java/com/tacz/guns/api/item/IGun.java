/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api.item;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    ResourceLocation getGunId(ItemStack gun);

    int getCurrentAmmoCount(ItemStack gun);

    boolean hasBulletInBarrel(ItemStack gun);

    boolean useInventoryAmmo(ItemStack gun);

    float getAimingZoom(ItemStack gun);

    boolean hasAttachmentLock(ItemStack gun);

    static IGun getIGunOrNull(ItemStack stack) {
        return stack != null && stack.getItem() instanceof IGun gun ? gun : null;
    }

    static boolean mainHandHoldGun(LocalPlayer player) {
        return player.getMainHandItem().getItem() instanceof IGun;
    }
}

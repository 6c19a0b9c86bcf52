/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.item;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.index.CommonGunIndex;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ModernKineticGunScriptAPI {
    private ItemStack itemStack = ItemStack.EMPTY;
    private LivingEntity shooter;

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public void setShooter(LivingEntity shooter) {
        this.shooter = shooter;
    }

    public CommonGunIndex getGunIndex() {
        IGun gun = IGun.getIGunOrNull(this.itemStack);
        return gun == null ? null : TimelessAPI.getCommonGunIndex(gun.getGunId(this.itemStack)).orElse(null);
    }

    public boolean hasAmmoInBarrel() {
        IGun gun = IGun.getIGunOrNull(this.itemStack);
        return gun != null && gun.hasBulletInBarrel(this.itemStack);
    }
}

/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api.item.gun;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.entity.shooter.ShooterDataHolder;

/** A gun item: its id, ammo and barrel state live in the stack's custom data. */
public class AbstractGunItem extends Item implements IGun {
    private static CompoundTag data(ItemStack gun) {
        CustomData custom = gun.get(DataComponents.CUSTOM_DATA);
        return custom == null ? new CompoundTag() : custom.copyTag();
    }

    /** The gun's "GunId" custom data, or the empty id when it has none. */
    public ResourceLocation getGunId(ItemStack gun) {
        String id = data(gun).getString("GunId");
        return id.isEmpty() ? com.tacz.guns.api.DefaultAssets.EMPTY_GUN_ID : ResourceLocation.parse(id);
    }

    public int getCurrentAmmoCount(ItemStack gun) {
        return data(gun).getInt("GunCurrentAmmoCount");
    }

    public boolean hasBulletInBarrel(ItemStack gun) {
        return data(gun).getBoolean("HasBulletInBarrel");
    }

    public boolean useInventoryAmmo(ItemStack gun) {
        return !data(gun).getBoolean("DummyAmmo");
    }

    public float getAimingZoom(ItemStack gun) {
        return data(gun).contains("AimingZoom") ? data(gun).getFloat("AimingZoom") : 1.0F;
    }

    public boolean hasAttachmentLock(ItemStack gun) {
        return data(gun).getBoolean("AttachmentLock");
    }

    /** Counts the reload down; the stand-in finishes it once the timestamp is set. */
    public void tickReload(ShooterDataHolder data, ItemStack gun, LivingEntity shooter) {
        data.reloadTimestamp = -1;
    }
}

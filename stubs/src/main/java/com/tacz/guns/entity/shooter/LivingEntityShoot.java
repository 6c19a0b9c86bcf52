/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.entity.shooter;

import java.util.function.Supplier;

import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.IGun;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** A living entity's shooting; the shot itself is TacZ's and not rebuilt, so a stand-in shot fires nothing. */
public class LivingEntityShoot {
    private final LivingEntity shooter;
    private final ShooterDataHolder data;

    public LivingEntityShoot(LivingEntity shooter, ShooterDataHolder data) {
        this.shooter = shooter;
        this.data = data;
    }

    public ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw, long timestamp) {
        return this.shoot(pitch, yaw, timestamp, 1.0F);
    }

    public ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw, long timestamp, float chargeProgress) {
        ItemStack gun = this.data.currentGunItem == null ? ItemStack.EMPTY : this.data.currentGunItem.get();
        // A gun with no round in its magazine or barrel cannot fire.
        if (!(gun.getItem() instanceof IGun iGun) || (iGun.getCurrentAmmoCount(gun) <= 0 && !iGun.hasBulletInBarrel(gun))) {
            return ShootResult.NO_AMMO;
        }
        return ShootResult.SUCCESS;
    }
}

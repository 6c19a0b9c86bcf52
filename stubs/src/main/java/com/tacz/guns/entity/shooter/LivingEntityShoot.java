/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.entity.shooter;

import java.util.function.Supplier;

import com.tacz.guns.api.entity.ShootResult;

import net.minecraft.world.entity.LivingEntity;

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
        return this.data.currentGunItem == null ? ShootResult.NO_AMMO : ShootResult.SUCCESS;
    }
}

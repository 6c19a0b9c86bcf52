/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.resource.pojo.data.gun;

import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class GunData {
    public int ammoAmount = 30;
    public BulletData bulletData = new BulletData();
    public float crawlRecoilMultiplier = 0.5F;
    public GunRecoil recoil;
    public GunReloadData reloadData = new GunReloadData(new GunReloadData.Time(2.0F, 1.5F), new GunReloadData.Time(0.5F, 0.5F));
    public int roundsPerMinute = 600;
    public int burstShootInterval = 100;

    public BulletData getBulletData() {
        return this.bulletData;
    }

    public float getCrawlRecoilMultiplier() {
        return this.crawlRecoilMultiplier;
    }

    public GunRecoil getRecoil() {
        return this.recoil;
    }

    public GunReloadData getReloadData() {
        return this.reloadData;
    }

    public int getRoundsPerMinute() {
        return this.roundsPerMinute;
    }

    /** Milliseconds between shots: the burst interval in burst mode, else from the rate of fire. */
    public long getShootInterval(LivingEntity shooter, FireMode fireMode, ItemStack gun) {
        if (fireMode == FireMode.BURST) {
            return this.burstShootInterval;
        }
        return this.roundsPerMinute <= 0 ? 0 : 60_000L / this.roundsPerMinute;
    }
}

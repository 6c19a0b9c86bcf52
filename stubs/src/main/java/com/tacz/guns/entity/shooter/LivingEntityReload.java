/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.entity.shooter;

import com.tacz.guns.api.entity.ReloadState;

import net.minecraft.world.entity.LivingEntity;

/** A living entity's reloading; TacZ's reload timing is not rebuilt. */
public class LivingEntityReload {
    private final LivingEntity shooter;
    private final ShooterDataHolder data;

    public LivingEntityReload(LivingEntity shooter, ShooterDataHolder data) {
        this.shooter = shooter;
        this.data = data;
    }

    public void reload() {
    }

    public ReloadState tickReloadState() {
        return new ReloadState();
    }
}

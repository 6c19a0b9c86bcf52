/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api.client.gameplay;

import net.minecraft.client.player.LocalPlayer;

import com.tacz.guns.entity.shooter.ShooterDataHolder;

public interface IClientPlayerGunOperator {
    boolean isAim();

    float getClientAimingProgress(float partialTicks);

    ShooterDataHolder getDataHolder();

    void fireSelect();

    void melee();

    void reload();

    static IClientPlayerGunOperator fromLocalPlayer(LocalPlayer player) {
        return (IClientPlayerGunOperator) player;
    }
}

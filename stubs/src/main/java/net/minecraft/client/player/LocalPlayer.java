/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.player;

import com.tacz.guns.api.client.gameplay.IClientPlayerGunOperator;
import com.tacz.guns.entity.shooter.ShooterDataHolder;

import net.minecraft.world.level.Level;

/** Implements TacZ's client gun operator as TacZ's mixin weaves it into the game's class. */
public class LocalPlayer extends AbstractClientPlayer implements IClientPlayerGunOperator {
    public boolean aim;
    public float clientAimingProgress;
    public int fireSelects, melees, reloads;
    private final ShooterDataHolder dataHolder = new ShooterDataHolder();

    public LocalPlayer(Level level) { super(level); }

    @Override public boolean isAim() { return aim; }
    @Override public float getClientAimingProgress(float partialTicks) { return clientAimingProgress; }
    @Override public ShooterDataHolder getDataHolder() { return dataHolder; }
    @Override public void fireSelect() { fireSelects++; }
    @Override public void melee() { melees++; }
    @Override public void reload() { reloads++; }
}

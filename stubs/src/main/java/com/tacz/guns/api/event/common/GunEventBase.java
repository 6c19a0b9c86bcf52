/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.fml.LogicalSide;

/** What the TacZ gun events share: the shooter, the gun and the side the event fired on. */
public class GunEventBase extends Event implements ICancellableEvent {
    private final LivingEntity shooter;
    private final ItemStack gunItemStack;
    private final LogicalSide logicalSide;

    public GunEventBase(LivingEntity shooter, ItemStack gunItemStack, LogicalSide logicalSide) {
        this.shooter = shooter;
        this.gunItemStack = gunItemStack;
        this.logicalSide = logicalSide;
    }

    public LivingEntity getShooter() {
        return this.shooter;
    }

    public LivingEntity getEntity() {
        return this.shooter;
    }

    public ItemStack getGunItemStack() {
        return this.gunItemStack;
    }

    public LogicalSide getLogicalSide() {
        return this.logicalSide;
    }
}

/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A fired bullet and the entity that shot it. */
public class EntityKineticBullet extends Entity {
    private Entity owner;

    public EntityKineticBullet(Level level) { super(new EntityType<>("tacz:bullet"), level); }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }
}

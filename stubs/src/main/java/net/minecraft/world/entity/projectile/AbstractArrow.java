/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Concrete here; Minecraft's AbstractArrow is abstract.
 */
public class AbstractArrow extends Entity {
    private Entity owner;

    public AbstractArrow(EntityType<?> type, Level level) { super(type, level); }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }
}

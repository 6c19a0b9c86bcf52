/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity, Vec3 location) {
        super(location, Type.ENTITY);
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
}

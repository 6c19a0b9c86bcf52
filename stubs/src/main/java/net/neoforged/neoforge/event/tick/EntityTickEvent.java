/* Stand-in for NeoForge's API: only the members Epic Arsenal uses. */
package net.neoforged.neoforge.event.tick;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class EntityTickEvent extends EntityEvent {
    protected EntityTickEvent(Entity entity) { super(entity); }

    public static class Pre extends EntityTickEvent {
        public Pre(Entity entity) { super(entity); }
    }
}

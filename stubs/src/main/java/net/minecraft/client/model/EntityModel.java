/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public class EntityModel<T extends Entity> {
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.client.renderer.patched.entity;

import net.minecraft.world.entity.Entity;

public abstract class PatchedEntityRenderer<E extends Entity, T, R, AM> {
}

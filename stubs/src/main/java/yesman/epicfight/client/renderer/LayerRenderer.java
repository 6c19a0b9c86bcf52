/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.client.renderer;

import net.minecraft.world.entity.LivingEntity;

public interface LayerRenderer<E extends LivingEntity, T, M> {
}

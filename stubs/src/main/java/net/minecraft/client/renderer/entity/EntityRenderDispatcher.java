/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.ItemInHandRenderer;

public class EntityRenderDispatcher {
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

    public ItemInHandRenderer getItemInHandRenderer() { return itemInHandRenderer; }
}

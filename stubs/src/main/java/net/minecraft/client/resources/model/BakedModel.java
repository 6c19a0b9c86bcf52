/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.resources.model;

/** An item's baked model; nothing of it is read. */
public interface BakedModel {
}

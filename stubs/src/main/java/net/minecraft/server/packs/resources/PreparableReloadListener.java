/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    default String getName() { return getClass().getSimpleName(); }
}

/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.server.packs.repository;

public enum PackSource {
    DEFAULT, BUILT_IN, WORLD, SERVER, FEATURE
}

/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.server.packs.repository;

public final class Pack {
    public enum Position { TOP, BOTTOM }

    private Pack() {}
}

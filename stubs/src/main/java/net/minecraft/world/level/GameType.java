/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}

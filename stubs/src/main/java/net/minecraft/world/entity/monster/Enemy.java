/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.entity.monster;

public interface Enemy {
}

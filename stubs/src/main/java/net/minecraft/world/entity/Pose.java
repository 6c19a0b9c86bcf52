/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.entity;

public enum Pose {
    STANDING, CROUCHING, SWIMMING, SLEEPING
}

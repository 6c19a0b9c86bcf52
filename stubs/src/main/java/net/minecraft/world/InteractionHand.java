/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}

/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.nbt;

public interface Tag {
    String getAsString();
    Tag copy();
}

/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override public String getAsString() { return value; }
    @Override public Tag copy() { return this; }
}

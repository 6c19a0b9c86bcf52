/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.nbt;

public record NumericTag(Number value) implements Tag {
    @Override public String getAsString() { return value.toString(); }
    @Override public Tag copy() { return this; }
}

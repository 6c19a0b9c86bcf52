/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public String getAsString() { return toString(); }
    @Override public Tag copy() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.copy());
        return copy;
    }
}

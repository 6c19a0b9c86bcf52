/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public boolean contains(String key) { return tags.containsKey(key); }
    public Tag get(String key) { return tags.get(key); }
    /**
     * Accepts a null tag, which the game refuses with an exception.
     */
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void remove(String key) { tags.remove(key); }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    public void putString(String key, String value) { tags.put(key, new StringTag(value)); }
    public void putInt(String key, int value) { tags.put(key, new NumericTag(value)); }
    public void putLong(String key, long value) { tags.put(key, new NumericTag(value)); }
    public void putFloat(String key, float value) { tags.put(key, new NumericTag(value)); }
    public void putDouble(String key, double value) { tags.put(key, new NumericTag(value)); }
    public void putBoolean(String key, boolean value) { tags.put(key, new NumericTag(value ? (byte) 1 : (byte) 0)); }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }
    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value() : 0;
    }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public boolean getBoolean(String key) { return number(key).byteValue() != 0; }
    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /**
     * Gives Java map text with record names, such as NumericTag[value=1], not the game's SNBT
     * form.
     */
    @Override public String getAsString() { return tags.toString(); }
    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return getAsString(); }
}

/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.tags;

import java.util.Set;

public record TagKey<T>(String name, Set<Class<?>> members) {
    public boolean contains(T value) {
        for (Class<?> c : members) if (c.isInstance(value)) return true;
        return false;
    }
}

/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new LinkedHashMap<>();

    public <V extends T> V register(ResourceLocation key, V value) {
        byKey.put(key, value);
        keys.put(value, key);
        return value;
    }

    public ResourceLocation getKey(T value) { return keys.get(value); }
    /**
     * Unknown keys give null, even for items, where the game's defaulted registry returns air.
     */
    public T get(ResourceLocation key) { return byKey.get(key); }
    public Optional<T> getOptional(ResourceLocation key) { return Optional.ofNullable(byKey.get(key)); }
    public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }
    public Stream<T> stream() { return byKey.values().stream(); }
}

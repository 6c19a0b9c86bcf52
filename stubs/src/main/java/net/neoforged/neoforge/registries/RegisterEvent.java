/* Stand-in for NeoForge's API: only the members Epic Arsenal uses. */
package net.neoforged.neoforge.registries;

import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Fired once per registry; each listener adds its entries through register. */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceLocation registryKey;
    private final BiConsumer<ResourceLocation, Object> sink;

    public RegisterEvent(ResourceLocation registryKey, BiConsumer<ResourceLocation, Object> sink) {
        this.registryKey = registryKey;
        this.sink = sink;
    }

    public ResourceLocation getRegistryKey() { return registryKey; }

    public void register(ResourceLocation registryKey, ResourceLocation id, Object value) {
        if (this.registryKey.equals(registryKey)) sink.accept(id, value);
    }
}

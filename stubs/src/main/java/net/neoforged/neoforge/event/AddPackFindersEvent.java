/* Stand-in for NeoForge's API: only the members Epic Arsenal uses. */
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class AddPackFindersEvent extends Event implements IModBusEvent {
    public record Found(ResourceLocation path, PackType type, Component name, PackSource source, boolean alwaysActive, Pack.Position position) {}

    private final PackType packType;
    private final List<Found> found = new ArrayList<>();

    public AddPackFindersEvent(PackType packType) { this.packType = packType; }

    public PackType getPackType() { return packType; }

    /**
     * This only records the request for getFound; NeoForge's version builds the pack and adds it
     * to the repository.
     */
    public void addPackFinders(ResourceLocation path, PackType type, Component name, PackSource source, boolean alwaysActive, Pack.Position position) {
        found.add(new Found(path, type, name, source, alwaysActive, position));
    }

    public List<Found> getFound() { return found; }
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.event.types.registry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class WeaponCapabilityPresetRegistryEvent {
    private final Map<ResourceLocation, Function<Item, CapabilityItem.Builder<?>>> typeEntry = new LinkedHashMap<>();

    public Map<ResourceLocation, Function<Item, CapabilityItem.Builder<?>>> getTypeEntry() {
        return this.typeEntry;
    }
}

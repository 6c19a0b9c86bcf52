/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.data.reloader;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.registry.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.registry.EpicFightRegistries;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

public class ItemCapabilityReloadListener {
    /** Weapon presets by type id: Epic Fight's own and those added through the preset hook. */
    public static final Map<ResourceLocation, Function<Item, CapabilityItem.Builder<?>>> PRESETS = new LinkedHashMap<>();

    /** Builds the preset table and lets mods add theirs through the WEAPON_CAPABILITY_PRESET hook. */
    public static void loadPresets() {
        WeaponCapabilityPresetRegistryEvent event = new WeaponCapabilityPresetRegistryEvent();
        event.getTypeEntry().put(ResourceLocation.fromNamespaceAndPath("epicfight", "sword"), item -> WeaponCapability.builder());
        event.getTypeEntry().put(ResourceLocation.fromNamespaceAndPath("epicfight", "axe"), item -> WeaponCapability.builder());
        event.getTypeEntry().put(ResourceLocation.fromNamespaceAndPath("epicfight", "uchigatana"), item -> WeaponCapability.builder());
        EpicFightEventHooks.Registry.WEAPON_CAPABILITY_PRESET.post(event);
        PRESETS.clear();
        PRESETS.putAll(event.getTypeEntry());
    }

    /** The capability of the tag's "type" preset, with each "variations" entry chosen by its condition. */
    @SuppressWarnings("unchecked")
    public static CapabilityItem deserializeWeapon(Item item, CompoundTag tag) {
        ResourceLocation type = ResourceLocation.parse(tag.getString("type"));
        Function<Item, CapabilityItem.Builder<?>> preset = PRESETS.get(type);
        if (preset == null) {
            throw new IllegalArgumentException("No weapon type " + type);
        }
        CapabilityItem capability = preset.apply(item).build();
        if (tag.get("variations") instanceof ListTag variations) {
            for (Tag entry : variations) {
                CompoundTag variation = (CompoundTag) entry;
                ResourceLocation conditionId = ResourceLocation.parse(variation.getString("condition"));
                if (!EpicFightRegistries.CONDITIONS.containsKey(conditionId)) {
                    throw new IllegalArgumentException("No condition " + conditionId);
                }
                Condition<ItemStack> condition = (Condition<ItemStack>) EpicFightRegistries.CONDITIONS.get(conditionId).get();
                capability.variations.add(Map.entry(condition.read(variation.getCompound("predicate")), deserializeWeapon(item, variation)));
            }
        }
        return capability;
    }
}

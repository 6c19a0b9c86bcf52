/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.data.reloader;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.registry.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.registry.EpicFightRegistries;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

public class ItemCapabilityReloadListener {
    /** Weapon presets by type id: Epic Fight's own and those added through the preset hook. */
    public static final Map<ResourceLocation, Function<Item, CapabilityItem.Builder<?>>> PRESETS = new LinkedHashMap<>();

    /** Builds the preset table and lets mods add theirs through the WEAPON_CAPABILITY_PRESET hook. */
    public static void loadPresets() {
        WeaponCapabilityPresetRegistryEvent event = new WeaponCapabilityPresetRegistryEvent();
        event.getTypeEntry().put(ResourceLocation.fromNamespaceAndPath("epicfight", "sword"), item -> WeaponCapability.builder()
                .newStyleCombo(CapabilityItem.Styles.COMMON, Animations.SWORD_AUTO1, Animations.SWORD_AUTO2, Animations.SWORD_AUTO3));
        event.getTypeEntry().put(ResourceLocation.fromNamespaceAndPath("epicfight", "axe"), item -> WeaponCapability.builder()
                .newStyleCombo(CapabilityItem.Styles.COMMON, Animations.AXE_AUTO1, Animations.AXE_AUTO2));
        event.getTypeEntry().put(ResourceLocation.fromNamespaceAndPath("epicfight", "uchigatana"), item -> WeaponCapability.builder()
                .newStyleCombo(CapabilityItem.Styles.COMMON, Animations.UCHIGATANA_AUTO1, Animations.UCHIGATANA_AUTO2, Animations.UCHIGATANA_AUTO3));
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

    /**
     * The server's data reload: each weapon file data/<namespace>/capabilities/weapons/<path>.json
     * under the given data roots (the mods' data, then the enabled packs, a later one overriding)
     * gives the registered item <namespace>:<path> its capability in the item capability provider.
     * Files for items that are not registered are skipped. The provider's default items come
     * first. Returns the capabilities the data put.
     */
    public static Map<ResourceLocation, CapabilityItem> reload(List<Path> dataRoots) throws IOException {
        EpicFightCapabilities.ITEM_CAPABILITY_PROVIDER.addDefaultItems();
        Map<ResourceLocation, CapabilityItem> loaded = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Path> file : listJson(dataRoots, "capabilities/weapons").entrySet()) {
            Item item = BuiltInRegistries.ITEM.get(file.getKey());
            if (item != null) {
                CapabilityItem capability = deserializeWeapon(item, (CompoundTag) toTag(JsonParser.parseString(Files.readString(file.getValue()))));
                EpicFightCapabilities.ITEM_CAPABILITY_PROVIDER.put(item, capability);
                loaded.put(file.getKey(), capability);
            }
        }
        return loaded;
    }

    /**
     * Each file <root>/<namespace>/<folder>/<path>.json under the given roots, by its id
     * <namespace>:<path>; a file under a later root takes the place of an earlier one's.
     */
    public static Map<ResourceLocation, Path> listJson(List<Path> roots, String folder) throws IOException {
        Map<ResourceLocation, Path> found = new LinkedHashMap<>();
        for (Path root : roots) {
            if (!Files.isDirectory(root)) {
                continue;
            }
            try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(root)) {
                for (Path namespace : namespaces) {
                    Path dir = namespace.resolve(folder);
                    if (!Files.isDirectory(dir)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".json"))::iterator) {
                            String path = dir.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                            found.put(ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString(), path.substring(0, path.length() - ".json".length())), file);
                        }
                    }
                }
            }
        }
        return found;
    }

    /** A JSON value as the tag it reads as: objects, arrays, strings, numbers and booleans. */
    private static Tag toTag(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(entry -> tag.put(entry.getKey(), toTag(entry.getValue())));
            return tag;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(element -> list.add(toTag(element)));
            return list;
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        return value.isString() ? new StringTag(value.getAsString())
                : new NumericTag(value.isBoolean() ? (Number) (byte) (value.getAsBoolean() ? 1 : 0) : value.getAsNumber());
    }
}

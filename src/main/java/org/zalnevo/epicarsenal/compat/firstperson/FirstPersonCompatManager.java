/*
 * Collects the registry ids of items Epic Arsenal animates itself and writes them into the
 * exclusion lists of two first-person animation mods, HoldMyItems and Punchy, through reflection.
 * apply gathers ids from the item registry, caps the set when Essential is loaded, and then hands
 * it to each mod's sync method. Each sync is skipped when its mod is absent and catches its own
 * failures, so one failure cannot stop the other. Both syncs rebuild the target list: they keep
 * unrelated user entries, drop blanks, managed-namespace ids and ids already in the current set,
 * and then append this class's own entries.
 */
package org.zalnevo.epicarsenal.compat.firstperson;

import com.mojang.logging.LogUtils;
import com.tacz.guns.api.item.IGun;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.slf4j.Logger;

public final class FirstPersonCompatManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Upper bound on the id set when Essential is loaded, matching the network-safety warning
     * logged by the reducer.
     */
    private static final int ESSENTIAL_SAFE_SUPPRESSION_CAP = 48;

    private FirstPersonCompatManager() {
    }

    public static void apply() {
        boolean essentialLoaded = ModList.get().isLoaded("essential");
        // Reduction happens before the empty check. Reduction never empties a non-empty set, so
        // the check still reflects whether anything qualified.
        Set<String> suppressedItemIds = collectSuppressedWeaponItemIds();
        if (essentialLoaded) {
            suppressedItemIds = epicarsenal$reduceSuppressionForEssential(suppressedItemIds);
        }
        // When no item qualifies, neither target mod is touched, so their existing lists stay as
        // they were.
        if (suppressedItemIds.isEmpty()) {
            LOGGER.info("[EpicArsenal-Compat] No TacZ/EF weapon items found for first-person suppression sync.");
            return;
        }

        applyHoldMyItemsSuppression(suppressedItemIds, essentialLoaded);
        applyPunchySuppression(suppressedItemIds, essentialLoaded);
    }

    private static Set<String> collectSuppressedWeaponItemIds() {
        // LinkedHashSet keeps registry order, which the Essential reducer follows when it fills
        // its remaining slots.
        Set<String> ids = new LinkedHashSet<>();
        Collection<Item> items = BuiltInRegistries.ITEM.stream().toList();
        for (Item item : items) {
            if (item == null) {
                continue;
            }
            ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
            if (key == null) {
                continue;
            }
            if (epicarsenal$isManagedByEpicArsenal(item, key)) {
                ids.add(key.toString());
            }
        }
        return ids;
    }

    /**
     * An item qualifies if it implements the gun API, is the one named melee item, or has its id
     * listed in any config value used as a key of EpicArsenalConfig.stylesMap. Only the keys of
     * that map are read.
     */
    private static boolean epicarsenal$isManagedByEpicArsenal(Item itemInstance, ResourceLocation key) {
        if (itemInstance instanceof IGun) {
            return true;
        }
        if ("lrtactical:melee".equals(key.toString())) {
            return true;
        }
        for (ModConfigSpec.ConfigValue<List<? extends String>> list : EpicArsenalConfig.stylesMap.keySet()) {
            List<? extends String> configuredIds = list.get();
            if (configuredIds != null && configuredIds.contains(key.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets at or under the cap are returned unchanged. Otherwise the set is filled in three passes
     * by priority: the two fixed ids, then ids with the listed gun/melee prefixes, then anything
     * else. Example: 60 ids with 10 under those prefixes gives those 10 plus the first 38 others
     * in registry order, 48 in all.
     */
    private static Set<String> epicarsenal$reduceSuppressionForEssential(Set<String> source) {
        if (source.size() <= ESSENTIAL_SAFE_SUPPRESSION_CAP) {
            return source;
        }
        LinkedHashSet<String> reduced = new LinkedHashSet<>();

        for (String id : source) {
            if ("tacz:modern_kinetic_gun".equals(id) || "lrtactical:melee".equals(id)) {
                reduced.add(id);
            }
        }
        for (String id : source) {
            // Checked before each add, so the two fixed ids from the first pass are never pushed
            // out and the result never exceeds the cap.
            if (reduced.size() >= ESSENTIAL_SAFE_SUPPRESSION_CAP) {
                break;
            }
            if (id.startsWith("tacz:") || id.startsWith("lrtactical:") || id.startsWith("pointblank:") || id.startsWith("vpb:")) {
                reduced.add(id);
            }
        }
        for (String id : source) {
            if (reduced.size() >= ESSENTIAL_SAFE_SUPPRESSION_CAP) {
                break;
            }
            reduced.add(id);
        }

        LOGGER.warn("[EpicArsenal-Compat] Essential detected: reduced first-person suppression sync list from {} to {} items for network safety.",
                source.size(),
                reduced.size()
        );
        return reduced;
    }

    private static void applyHoldMyItemsSuppression(Set<String> suppressedItemIds, boolean essentialLoaded) {
        if (!ModList.get().isLoaded("holdmyitems")) {
            return;
        }
        try {
            Class<?> configClass = Class.forName("de.bene2212.holdmyitems.config.HoldMyItemsClientConfig");
            Field itemIdsField = configClass.getDeclaredField("ITEM_IDS_TO_EXCLUDE");
            // The field may not be public, so access is forced before reading its static value.
            itemIdsField.setAccessible(true);
            Object itemIdsObj = itemIdsField.get(null);
            // Anything other than a config value ends the sync without a log entry.
            if (!(itemIdsObj instanceof ModConfigSpec.ConfigValue<?> rawValue)) {
                return;
            }

            @SuppressWarnings("unchecked")
            ModConfigSpec.ConfigValue<List<? extends String>> itemIdsConfig =
                    (ModConfigSpec.ConfigValue<List<? extends String>>) rawValue;

            LinkedHashSet<String> merged = new LinkedHashSet<>();
            for (String id : itemIdsConfig.get()) {
                // Drops blanks and managed-namespace ids, and skips ids in the current set because
                // they are re-added below. In Essential mode, only the two fixed ids from this
                // class remain.
                if (!id.isBlank() && !epicarsenal$isManagedSuppressionId(id) && !suppressedItemIds.contains(id)) {
                    merged.add(id);
                }
            }
            // Essential mode writes just the two fixed ids instead of the full set, which keeps
            // the list short.
            if (essentialLoaded) {
                merged.add("tacz:modern_kinetic_gun");
                merged.add("lrtactical:melee");
            } else {
                merged.addAll(suppressedItemIds);
            }

            // A new list is handed to set rather than changing the list returned by get.
            itemIdsConfig.set(new ArrayList<>(merged));
            // The logged count is the size of the collected set even in Essential mode, where
            // fewer ids were written.
            LOGGER.info("[EpicArsenal-Compat] HoldMyItems suppression synced for {} TacZ/EF weapon items{}.",
                    suppressedItemIds.size(),
                    essentialLoaded ? " (Essential-safe mode)" : ""
            );
        } catch (Throwable t) {
            LOGGER.warn("[EpicArsenal-Compat] Failed to apply HoldMyItems suppression.", t);
        }
    }

    /**
     * Works on a config snapshot. It reads the itemBlacklist field, rebuilds it, writes it back,
     * and then passes the modified snapshot to applyAndSave.
     */
    private static void applyPunchySuppression(Set<String> suppressedItemIds, boolean essentialLoaded) {
        if (!ModList.get().isLoaded("punchy")) {
            return;
        }
        try {
            Class<?> punchyConfigClass = Class.forName("punchy.config.PunchyConfig");
            Method snapshot = punchyConfigClass.getDeclaredMethod("snapshot");
            Object data = snapshot.invoke(null);
            if (data == null) {
                return;
            }

            Field blacklistField = data.getClass().getDeclaredField("itemBlacklist");
            blacklistField.setAccessible(true);
            Object currentObj = blacklistField.get(data);
            LinkedHashSet<String> merged = new LinkedHashSet<>();

            if (currentObj instanceof List<?> list) {
                for (Object entry : list) {
                    // Non-string entries are discarded along with blanks, managed ids and ids in
                    // the current set.
                    if (!(entry instanceof String s) || s.isBlank() || epicarsenal$isManagedSuppressionId(s) || suppressedItemIds.contains(s)) {
                        continue;
                    }
                    merged.add(s);
                }
            }

            // The namespace wildcards are written in both modes. Beyond them, Essential mode adds
            // only the melee id, while normal mode adds every collected id.
            merged.add("tacz:*");
            merged.add("epicfight:*");
            merged.add("epicfightx:*");
            if (!essentialLoaded) {
                merged.addAll(suppressedItemIds);
            } else {
                merged.add("lrtactical:melee");
            }

            blacklistField.set(data, new ArrayList<>(merged));

            // Looked up using the snapshot's runtime class as the parameter type.
            Method applyAndSave = punchyConfigClass.getDeclaredMethod("applyAndSave", data.getClass());
            applyAndSave.invoke(null, data);
            LOGGER.info("[EpicArsenal-Compat] Punchy suppression synced for {} TacZ/EF weapon items{}.",
                    suppressedItemIds.size(),
                    essentialLoaded ? " (Essential-safe mode)" : ""
            );
        } catch (Throwable t) {
            LOGGER.warn("[EpicArsenal-Compat] Failed to apply Punchy suppression.", t);
        }
    }

    /**
     * Trims and lowercases before comparing, so " TACZ:Foo " counts as managed. Null and blank
     * input return false.
     */
    private static boolean epicarsenal$isManagedSuppressionId(String id) {
        if (id == null) {
            return false;
        }
        String value = id.trim().toLowerCase();
        if (value.isEmpty()) {
            return false;
        }
        if ("tacz:*".equals(value) || "epicfight:*".equals(value) || "epicfightx:*".equals(value)) {
            return true;
        }
        if ("tacz:modern_kinetic_gun".equals(value) || "lrtactical:melee".equals(value)) {
            return true;
        }
        return value.startsWith("tacz:")
                || value.startsWith("lrtactical:")
                || value.startsWith("pointblank:")
                || value.startsWith("vpb:")
                || value.startsWith("epicfight:")
                || value.startsWith("epicfightx:");
    }
}

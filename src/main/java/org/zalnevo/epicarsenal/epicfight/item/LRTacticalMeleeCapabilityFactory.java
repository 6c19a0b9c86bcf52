/*
 * Builds one Epic Fight weapon capability that chooses a moveset from an item's MeleeWeaponId tag
 * value, with the axe type as the root fallback. getOrCreate lazily creates that capability once
 * and hands the same instance to every later caller. create assembles a CompoundTag with a root
 * type and a variations list, filled through addVariation, and passes it to
 * ItemCapabilityReloadListener.deserializeWeapon. The resulting object is held in a static
 * volatile field shared by all callers.
 */
package org.zalnevo.epicarsenal.epicfight.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.Item;

import yesman.epicfight.api.data.reloader.ItemCapabilityReloadListener;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Builds one shared Epic Fight weapon capability whose moveset is picked per item by its
 * MeleeWeaponId tag. Items without a matching id fall back to the root axe type.
 * Supports:
 * - LRTactical knives / karambits
 * - Delta melee knives (delta_wt)
 * - CS2 knives (cs2_wt:*)
 * - Baseball bats (LRTactical) -> sword moveset
 * - Katana (LRTactical hardened/tactical/katana) and Applied Armorer task manager -> uchigatana moveset
 * - LRTactical fire axe, Deep Rock Galactic impact, Create Armorer atomic + wrench -> axe moveset
 */
public final class LRTacticalMeleeCapabilityFactory {
    /**
     * Keys of the compound handed to deserializeWeapon: a root "type", a "variations" list, and in
     * each variation a "condition", a "predicate" holding "key" and "value", and its own "type".
     */
    private static final String NBT_TYPE = "type";
    private static final String NBT_VARIATIONS = "variations";
    private static final String NBT_CONDITION = "condition";
    private static final String NBT_PREDICATE = "predicate";
    private static final String NBT_KEY = "key";
    private static final String NBT_VALUE = "value";
    private static final String NBT_MELEE_WEAPON_ID = "MeleeWeaponId";

    /**
     * Moveset type ids. TYPE_AXE serves both as the root default and as the explicit type of
     * several variations.
     */
    private static final String TYPE_AXE = "epicfight:axe";
    private static final String TYPE_SWORD = "epicfight:sword";
    private static final String TYPE_UCHIGATANA = "epicfight:uchigatana";
    private static final String TYPE_ARSENAL_KNIFE = "epicarsenal:arsenal_knife";

    /**
     * Condition id written into every variation; its predicate pairs the MeleeWeaponId key with
     * one id string.
     */
    private static final String CONDITION_TAG_VALUE = "epicarsenal:tag_value";

    /**
     * Volatile so the unlocked read in getOrCreate sees a fully built capability once another
     * thread has published it.
     */
    private static volatile CapabilityItem cached;

    private LRTacticalMeleeCapabilityFactory() {
    }

    /**
     * Whatever Item is passed, only the first call's item reaches create; every later call returns
     * that cached instance and ignores its argument.
     */
    public static CapabilityItem getOrCreate(Item item) {
        CapabilityItem existing = cached;
        if (existing != null) {
            return existing;
        }

        // The second null check under the lock keeps two racing first callers from both running
        // create.
        synchronized (LRTacticalMeleeCapabilityFactory.class) {
            if (cached == null) {
                cached = create(item);
            }
            return cached;
        }
    }

    private static CapabilityItem create(Item item) {
        CompoundTag compound = new CompoundTag();
        compound.putString(NBT_TYPE, TYPE_AXE);

        // Entries are appended in call order, so the list order is exactly the order of the
        // addVariation calls below.
        ListTag variations = new ListTag();
        // LRTactical knives / karambits
        addVariation(variations, "lrtactical:dagger", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "lrtactical:karambit", TYPE_ARSENAL_KNIFE);

        // Delta melee knives
        addVariation(variations, "delta_wt:cobra_vanguard", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "delta_wt:mercy", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "delta_wt:polaris", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "delta_wt:silencefd", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "delta_wt:thieve_sea", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "delta_wt:shadowkiller", TYPE_ARSENAL_KNIFE);

        // CS2 knives
        addVariation(variations, "cs2_wt:bayonet", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "cs2_wt:karambit", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "cs2_wt:tactical", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "cs2_wt:stiletto", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "cs2_wt:push", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "cs2_wt:talon", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "cs2_wt:skeleton", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "cs2_wt:css", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "cs2_wt:m9", TYPE_ARSENAL_KNIFE);
        addVariation(variations, "cs2_wt:butterfly", TYPE_ARSENAL_KNIFE);

        // Sword moveset: baseball bats
        addVariation(variations, "lrtactical:baseball_bat", TYPE_SWORD);
        addVariation(variations, "lrtactical:wooden_baseball_bat", TYPE_SWORD);

        // Axe moveset: fire axe
        addVariation(variations, "lrtactical:fire_axe", TYPE_AXE);

        // Axe moveset: Deep Rock Galactic impact weapon
        addVariation(variations, "deep_rock_galactic:impact", TYPE_AXE);

        // Axe moveset: Create Armorer special melee
        addVariation(variations, "create_armorer:special_melee_atomic", TYPE_AXE);
        addVariation(variations, "create_armorer:special_melee_wrench", TYPE_AXE);

        // Uchigatana moveset: katana tiers
        addVariation(variations, "lrtactical:hardened_katana", TYPE_UCHIGATANA);
        addVariation(variations, "lrtactical:tactical_katana", TYPE_UCHIGATANA);
        addVariation(variations, "lrtactical:katana", TYPE_UCHIGATANA);

        // Uchigatana moveset: Applied Armorer task manager
        addVariation(variations, "applied_armorer:special_melee_task_manager", TYPE_UCHIGATANA);

        // Attached only after every variation is added, so the deserializer sees the complete
        // list.
        compound.put(NBT_VARIATIONS, variations);

        return ItemCapabilityReloadListener.deserializeWeapon(item, compound);
    }

    /**
     * For example, ("lrtactical:dagger", TYPE_ARSENAL_KNIFE) appends
     * {condition:"epicarsenal:tag_value", predicate:{key:"MeleeWeaponId",
     * value:"lrtactical:dagger"}, type:"epicarsenal:arsenal_knife"}.
     */
    private static void addVariation(ListTag variations, String meleeWeaponId, String type) {
        CompoundTag variation = new CompoundTag();
        variation.putString(NBT_CONDITION, CONDITION_TAG_VALUE);

        CompoundTag predicate = new CompoundTag();
        predicate.putString(NBT_KEY, NBT_MELEE_WEAPON_ID);
        predicate.putString(NBT_VALUE, meleeWeaponId);
        variation.put(NBT_PREDICATE, predicate);

        variation.putString(NBT_TYPE, type);
        variations.add(variation);
    }
}

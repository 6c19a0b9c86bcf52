/*
 * Reduces a held melee weapon to one of three fallback ids: knife, bat or katana.
 * resolveFallbackId asks LRTacticalMeleeIdResolver for the stack's weapon id and looks up its
 * string form in a fixed table. Because the resolver can fall back to the item's registry key,
 * plain item ids listed in the table also match.
 */
package org.zalnevo.epicarsenal.util;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class LRTacticalMeleeFallbackHelper {
    private static final ResourceLocation DEFAULT_KNIFE_ID = ResourceLocation.parse("lrtactical:dagger");
    private static final ResourceLocation DEFAULT_AXE_ID = ResourceLocation.parse("lrtactical:baseball_bat");
    private static final ResourceLocation DEFAULT_KATANA_ID = ResourceLocation.parse("lrtactical:hardened_katana");

    /**
     * Keys are full namespace:path strings compared exactly, so a different namespace or case
     * misses. Each default id also maps to itself, so lrtactical:dagger yields lrtactical:dagger.
     * Map.ofEntries rejects duplicate keys when the class loads.
     */
    private static final Map<String, ResourceLocation> FALLBACK_BY_MELEE_ID = Map.ofEntries(
            // Small knives fall back to the dagger.
            Map.entry("lrtactical:dagger", DEFAULT_KNIFE_ID),
            Map.entry("lrtactical:karambit", DEFAULT_KNIFE_ID),
            Map.entry("delta_wt:cobra_vanguard", DEFAULT_KNIFE_ID),
            Map.entry("delta_wt:mercy", DEFAULT_KNIFE_ID),
            Map.entry("delta_wt:polaris", DEFAULT_KNIFE_ID),
            Map.entry("delta_wt:silencefd", DEFAULT_KNIFE_ID),
            Map.entry("delta_wt:thieve_sea", DEFAULT_KNIFE_ID),
            Map.entry("delta_wt:shadowkiller", DEFAULT_KNIFE_ID),
            Map.entry("cs2_wt:bayonet", DEFAULT_KNIFE_ID),
            Map.entry("cs2_wt:karambit", DEFAULT_KNIFE_ID),
            Map.entry("cs2_wt:tactical", DEFAULT_KNIFE_ID),
            Map.entry("cs2_wt:stiletto", DEFAULT_KNIFE_ID),
            Map.entry("cs2_wt:push", DEFAULT_KNIFE_ID),
            Map.entry("cs2_wt:talon", DEFAULT_KNIFE_ID),
            Map.entry("cs2_wt:skeleton", DEFAULT_KNIFE_ID),
            Map.entry("cs2_wt:css", DEFAULT_KNIFE_ID),
            Map.entry("cs2_wt:m9", DEFAULT_KNIFE_ID),
            Map.entry("cs2_wt:butterfly", DEFAULT_KNIFE_ID),

            // Bats and axes fall back to the baseball bat.
            Map.entry("lrtactical:baseball_bat", DEFAULT_AXE_ID),
            Map.entry("lrtactical:wooden_baseball_bat", DEFAULT_AXE_ID),
            Map.entry("lrtactical:fire_axe", DEFAULT_AXE_ID),
            Map.entry("create_armorer:special_melee_atomic", DEFAULT_AXE_ID),
            Map.entry("create_armorer:special_melee_wrench", DEFAULT_AXE_ID),

            // Katanas fall back to the hardened katana.
            Map.entry("lrtactical:hardened_katana", DEFAULT_KATANA_ID),
            Map.entry("lrtactical:tactical_katana", DEFAULT_KATANA_ID),
            Map.entry("lrtactical:katana", DEFAULT_KATANA_ID)
    );

    private LRTacticalMeleeFallbackHelper() {
    }

    /**
     * Returns null for a null or empty stack, for an id that cannot be resolved, and for any id
     * outside the table. For example, a stack resolving to cs2_wt:butterfly gives
     * lrtactical:dagger, and one resolving to create_armorer:special_melee_wrench gives
     * lrtactical:baseball_bat.
     */
    public static ResourceLocation resolveFallbackId(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        ResourceLocation meleeWeaponId = LRTacticalMeleeIdResolver.resolveWeaponId(stack);
        if (meleeWeaponId == null) {
            return null;
        }
        return FALLBACK_BY_MELEE_ID.get(meleeWeaponId.toString());
    }
}

/*
 * Decides whether a player wears back gear by matching item ids against keywords. The chest slot
 * is tried first, then every equipped Curios slot through reflection when that mod is present. The
 * result is cached per player for one game tick in two weak maps, so repeated calls within a tick
 * cost one lookup.
 */
package org.zalnevo.epicarsenal.client;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Decides whether a player wears gear on their back (backpack / jetpack style items).
 *
 * <p>The chestplate slot is checked first; when Curios is loaded, all equipped curios are checked
 * reflectively as well. Results are cached per game tick.
 */
public final class BackGearDetector {

    /**
     * These substrings are matched anywhere in the lowercased item path, so "iron_backpack"
     * matches "backpack".
     */
    private static final String[] KEYWORDS = {
        "backpack", "back_pack", "bookbag", "book_bag", "rucksack", "jetpack",
        "jet_pack", "knapsack", "satchel", "duffel"
    };

    /**
     * This is read once, at class load.
     */
    private static final boolean CURIOS_LOADED = ModList.get().isLoaded("curios");

    /**
     * The two maps hold the tick of the last evaluation and its result for each player. Weak keys
     * let players that are gone be collected.
     */
    private static final Map<Player, Long> CACHE_TICK = new WeakHashMap<>();
    private static final Map<Player, Boolean> CACHE = new WeakHashMap<>();

    private static Method getCuriosInventory;
    private static Method getEquippedCurios;
    /**
     * The reflective lookup is tried at most once. If it fails, getCuriosInventory stays null and
     * the Curios check returns false from then on.
     */
    private static boolean curiosLookedUp;

    private BackGearDetector() {}

    /** @return whether {@code player} currently has back gear equipped (cached per tick) */
    public static boolean hasBackGear(Player player) {
        long tick = player.level().getGameTime();
        Long cachedTick = CACHE_TICK.get(player);
        // A cached value counts only when its tick equals the current game time. For example,
        // three calls in tick 1200 compute once; the first call in tick 1201 computes again.
        if (cachedTick != null && cachedTick == tick) {
            return CACHE.getOrDefault(player, false);
        }
        // Short-circuit: Curios slots are not scanned when the chest item already matches.
        boolean result = isBackGear(player.getItemBySlot(EquipmentSlot.CHEST))
                || curiosHasBackGear(player);
        CACHE_TICK.put(player, tick);
        CACHE.put(player, result);
        return result;
    }

    /** Heuristic: the item is a backpack/jetpack-style piece by registry id or namespace. */
    private static boolean isBackGear(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) {
            return false;
        }
        String path = id.getPath().toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (path.contains(keyword)) {
                return true;
            }
        }
        // This is a fallback for items whose path has no keyword. Any item from a namespace
        // containing "backpack" counts.
        return id.getNamespace().contains("backpack");
    }

    /** Reflective Curios lookup over all equipped curios; soft dependency, never a hard link. */
    private static boolean curiosHasBackGear(Player player) {
        if (!CURIOS_LOADED) {
            return false;
        }
        if (!curiosLookedUp) {
            curiosLookedUp = true;
            try {
                Class<?> api = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                getCuriosInventory = api.getMethod("getCuriosInventory", LivingEntity.class);
                Class<?> handler = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
                getEquippedCurios = handler.getMethod("getEquippedCurios");
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                // Nulling this method is enough to disable the Curios path, because the check
                // below bails on it.
                getCuriosInventory = null;
            }
        }
        if (getCuriosInventory == null) {
            return false;
        }
        try {
            Object inventory = getCuriosInventory.invoke(null, player);
            // The API result is expected to be an Optional. An empty Optional, or anything else,
            // means there is no handler and no back gear.
            Object handler = inventory instanceof Optional<?> opt ? opt.orElse(null) : null;
            if (handler == null) {
                return false;
            }
            IItemHandler items = (IItemHandler) getEquippedCurios.invoke(handler);
            for (int i = 0; i < items.getSlots(); i++) {
                if (isBackGear(items.getStackInSlot(i))) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Any failure while invoking or scanning counts as "no back gear" instead of
            // propagating into rendering.
            return false;
        }
    }
}

/*
 * Works out which melee weapon a stack stands for by trying three sources in order. First it calls
 * getId by reflection on the external custom item interface, then it reads a MeleeWeaponId string
 * from the stack's custom data, and last it uses the item's registry key. isLrMeleeStack
 * separately tests whether the item is the generic melee item or implements the external melee
 * interface. Both public methods call initLrReflection before reading the reflected fields; that
 * method loads the interface classes once and leaves the fields null when the classes are missing.
 */
package org.zalnevo.epicarsenal.util;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

/**
 * LR Tactical melee-weapon id resolver.
 *
 * <p>Looks the id up through LR Tactical's item API via reflection when present,
 * then falls back to the stack's melee-weapon NBT and finally the item's registry id.</p>
 */
public final class LRTacticalMeleeIdResolver {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final String LR_MELEE_ITEM_ID = "lrtactical:melee";
    public static final String NBT_MELEE_WEAPON_ID = "MeleeWeaponId";

    private static final String LR_CUSTOM_ITEM_CLASS = "me.xjqsh.lrtactical.api.item.ICustomItem";
    private static final String LR_MELEE_WEAPON_CLASS = "me.xjqsh.lrtactical.api.item.IMeleeWeapon";

    private static Class<?> lrCustomItemClass;
    private static Class<?> lrMeleeWeaponClass;
    private static Method lrCustomItemGetIdMethod;
    /**
     * Set before any lookup is tried, so a failed class load is attempted only once and later
     * calls just read the null fields.
     */
    private static boolean lrReflectionInitialized;

    private LRTacticalMeleeIdResolver() {
    }

    public static boolean isLrMeleeStack(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;

        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Checked before reflection, so the generic melee item is recognised even when the
        // external API classes are absent.
        if (key != null && LR_MELEE_ITEM_ID.equals(key.toString())) {
            return true;
        }

        initLrReflection();
        return lrMeleeWeaponClass != null && lrMeleeWeaponClass.isInstance(stack.getItem());
    }

    public static ResourceLocation resolveWeaponId(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;

        initLrReflection();
        if (lrCustomItemClass != null
                && lrCustomItemClass.isInstance(stack.getItem())
                && lrCustomItemGetIdMethod != null) {
            try {
                Object rawId = lrCustomItemGetIdMethod.invoke(stack.getItem(), stack);
                // A getId result that is not a ResourceLocation, including null, counts as a
                // failure and falls through to the NBT step.
                ResourceLocation id = rawId instanceof ResourceLocation rl ? rl : null;
                if (id != null) return id;
            } catch (Throwable ignored) {
                // Fall back to NBT / held-item id.
            }
        }

        CompoundTag tag = StackNbt.get(stack);
        if (tag != null) {
            // CompoundTag.getString gives an empty string for a missing key, so the empty check
            // covers absence; an id that tryParse cannot parse also falls through.
            String meleeWeaponId = tag.getString(NBT_MELEE_WEAPON_ID);
            if (meleeWeaponId != null && !meleeWeaponId.isEmpty()) {
                ResourceLocation parsed = ResourceLocation.tryParse(meleeWeaponId);
                if (parsed != null) return parsed;
            }
        }

        return BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    private static void initLrReflection() {
        if (lrReflectionInitialized) return;
        lrReflectionInitialized = true;

        try {
            lrCustomItemClass = Class.forName(LR_CUSTOM_ITEM_CLASS);
            lrCustomItemGetIdMethod = lrCustomItemClass.getMethod("getId", ItemStack.class);
        } catch (Throwable t) {
            lrCustomItemClass = null;
            lrCustomItemGetIdMethod = null;
            LOGGER.debug("[EA] LR Tactical custom item API not found; using NBT/id fallback.");
        }

        try {
            lrMeleeWeaponClass = Class.forName(LR_MELEE_WEAPON_CLASS);
        } catch (Throwable t) {
            lrMeleeWeaponClass = null;
            LOGGER.debug("[EA] LR Tactical melee weapon API not found; using NBT/id fallback.");
        }
    }
}

/*
 * Replaces Epic Fight's capability for the one melee item id with a weapon capability built in
 * code. It is assembled as NBT shaped like a data-driven weapon entry, with variations that pick a
 * weapon type from the stack's MeleeWeaponId tag. The capability is built once and kept in a
 * static field. Every get call for that item returns it, and it is also put into the provider's
 * map when default items are added. ItemCapProviderCtorMixin relies on this, since it fills the
 * tag and then asks get for this capability.
 */
package org.zalnevo.epicarsenal.mixin;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.data.reloader.ItemCapabilityReloadListener;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.provider.CommonItemCapabilityProvider;

/**
 * Forces the LRTactical melee item to always resolve to an inline weapon
 * capability with per-weapon variations.
 */
@Mixin(value = CommonItemCapabilityProvider.class, remap = false)
public class ItemCapProviderMixin {
    private static final String LR_MELEE_ITEM_ID = "lrtactical:melee";
    private static final ResourceLocation LR_MELEE_ITEM_KEY = ResourceLocation.fromNamespaceAndPath("lrtactical", "melee");

    private static final String NBT_TYPE = "type";
    private static final String NBT_VARIATIONS = "variations";
    private static final String NBT_CONDITION = "condition";
    private static final String NBT_PREDICATE = "predicate";
    private static final String NBT_KEY = "key";
    private static final String NBT_VALUE = "value";
    private static final String NBT_MELEE_WEAPON_ID = "MeleeWeaponId";

    private static final String TYPE_AXE = "epicfight:axe";
    private static final String TYPE_SWORD = "epicfight:sword";
    private static final String TYPE_UCHIGATANA = "epicfight:uchigatana";
    private static final String TYPE_ARSENAL_KNIFE = "epicarsenal:arsenal_knife";

    private static final String CONDITION_TAG_VALUE = "epicarsenal:tag_value";

    /**
     * Shared by every provider instance and never cleared, so later calls reuse the first
     * capability built. Being volatile lets the lock-free read in epicarsenal$getOrCreate see a
     * fully built value.
     */
    private static volatile CapabilityItem epicarsenal$cached;

    @Inject(method = "get", at = @At("HEAD"), cancellable = true)
    private void epicarsenal$forceLRTacticalMeleeCapability(Item item, CallbackInfoReturnable<CapabilityItem> cir) {
        if (item == null) {
            return;
        }
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        // Items with any other registry id fall through to the original get.
        if (itemId == null || !LR_MELEE_ITEM_ID.equals(itemId.toString())) {
            return;
        }
        // Setting the value cancels the original lookup, so the provider's own map entry for this
        // item is never read here.
        cir.setReturnValue(epicarsenal$getOrCreate(item));
    }

    @Inject(method = "addDefaultItems", at = @At("TAIL"))
    private void epicarsenal$registerLRTacticalMeleeDefault(CallbackInfo ci) {
        // If the item is not registered, nothing is added.
        Item lrMelee = BuiltInRegistries.ITEM.getOptional(LR_MELEE_ITEM_KEY).orElse(null);
        if (lrMelee == null) {
            return;
        }
        ((CommonItemCapabilityProvider) (Object) this).put(lrMelee, epicarsenal$getOrCreate(lrMelee));
    }

    /**
     * Uses double-checked locking: the fast path returns the cached value, and the synchronized
     * re-check lets only one thread run epicarsenal$create. The item argument matters only for
     * that first build.
     */
    private static CapabilityItem epicarsenal$getOrCreate(Item item) {
        CapabilityItem cached = epicarsenal$cached;
        if (cached != null) {
            return cached;
        }
        synchronized (ItemCapProviderMixin.class) {
            if (epicarsenal$cached == null) {
                epicarsenal$cached = epicarsenal$create(item);
            }
            return epicarsenal$cached;
        }
    }

    /**
     * Builds a root tag of type epicfight:axe with a variations list beneath it. The tag is then
     * passed to the reload listener's weapon deserializer with the item.
     */
    private static CapabilityItem epicarsenal$create(Item item) {
        CompoundTag root = new CompoundTag();
        root.putString(NBT_TYPE, TYPE_AXE);

        ListTag variations = new ListTag();
        // Each call appends one entry; all eighteen in this block map their id to the arsenal
        // knife type.
        epicarsenal$addVariation(variations, "lrtactical:dagger", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "lrtactical:karambit", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "delta_wt:cobra_vanguard", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "delta_wt:mercy", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "delta_wt:polaris", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "delta_wt:silencefd", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "delta_wt:thieve_sea", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "delta_wt:shadowkiller", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "cs2_wt:bayonet", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "cs2_wt:karambit", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "cs2_wt:tactical", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "cs2_wt:stiletto", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "cs2_wt:push", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "cs2_wt:talon", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "cs2_wt:skeleton", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "cs2_wt:css", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "cs2_wt:m9", TYPE_ARSENAL_KNIFE);
        epicarsenal$addVariation(variations, "cs2_wt:butterfly", TYPE_ARSENAL_KNIFE);

        // The remaining ten map the two bats to sword, the fire axe and three other ids to axe,
        // and the three katanas and one more id to uchigatana.
        epicarsenal$addVariation(variations, "lrtactical:baseball_bat", TYPE_SWORD);
        epicarsenal$addVariation(variations, "lrtactical:wooden_baseball_bat", TYPE_SWORD);
        epicarsenal$addVariation(variations, "lrtactical:fire_axe", TYPE_AXE);
        epicarsenal$addVariation(variations, "deep_rock_galactic:impact", TYPE_AXE);
        epicarsenal$addVariation(variations, "create_armorer:special_melee_atomic", TYPE_AXE);
        epicarsenal$addVariation(variations, "create_armorer:special_melee_wrench", TYPE_AXE);
        epicarsenal$addVariation(variations, "lrtactical:hardened_katana", TYPE_UCHIGATANA);
        epicarsenal$addVariation(variations, "lrtactical:tactical_katana", TYPE_UCHIGATANA);
        epicarsenal$addVariation(variations, "lrtactical:katana", TYPE_UCHIGATANA);
        epicarsenal$addVariation(variations, "applied_armorer:special_melee_task_manager", TYPE_UCHIGATANA);

        root.put(NBT_VARIATIONS, variations);
        return ItemCapabilityReloadListener.deserializeWeapon(item, root);
    }

    /**
     * Appends one variation shaped as {condition: epicarsenal:tag_value, predicate: {key:
     * MeleeWeaponId, value: meleeWeaponId}, type: typeId}. For example, lrtactical:katana gives a
     * predicate value of lrtactical:katana with type epicfight:uchigatana.
     */
    private static void epicarsenal$addVariation(ListTag variations, String meleeWeaponId, String typeId) {
        CompoundTag variation = new CompoundTag();
        variation.putString(NBT_CONDITION, CONDITION_TAG_VALUE);
        CompoundTag predicate = new CompoundTag();
        predicate.putString(NBT_KEY, NBT_MELEE_WEAPON_ID);
        predicate.putString(NBT_VALUE, meleeWeaponId);
        variation.put(NBT_PREDICATE, predicate);
        variation.putString(NBT_TYPE, typeId);
        variations.add(variation);
    }
}

/*
 * Answers Epic Fight's per-stack capability lookup directly for the one melee item id named here.
 * The stack's tag is checked first and written if absent, so a guessed weapon id is stored on the
 * stack and reused on later lookups. The item-level capability from get is then narrowed to the
 * variation that fits this stack. If get gives no capability, the original per-stack lookup runs
 * instead.
 */
package org.zalnevo.epicarsenal.mixin;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.util.StackNbt;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.provider.CommonItemCapabilityProvider;

/**
 * Resolves the LRTactical melee capability per stack, filling in the
 * MeleeWeaponId tag when it is missing.
 */
@Mixin(value = CommonItemCapabilityProvider.class, remap = false)
public abstract class ItemCapProviderCtorMixin {
    private static final String LR_MELEE_ITEM_ID = "lrtactical:melee";

    private static final String NBT_MELEE_WEAPON_ID = "MeleeWeaponId";
    private static final String DEFAULT_MELEE_WEAPON_ID = "lrtactical:dagger";

    @Inject(method = "getCapability(Lnet/minecraft/world/item/ItemStack;Ljava/lang/Void;)Lyesman/epicfight/world/capabilities/item/CapabilityItem;",
            at = @At("HEAD"),
            cancellable = true)
    private void epicarsenal$forceLRTacticalMeleeCapability(ItemStack stack, Void ctx, CallbackInfoReturnable<CapabilityItem> cir) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        Item item = stack.getItem();
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        if (itemId == null || !LR_MELEE_ITEM_ID.equals(itemId.toString())) {
            return;
        }

        // An empty string is treated as a missing tag.
        String meleeWeaponId = StackNbt.getString(stack, NBT_MELEE_WEAPON_ID);
        if (meleeWeaponId.isEmpty()) {
            meleeWeaponId = epicarsenal$resolveMeleeWeaponId(stack);
            StackNbt.putString(stack, NBT_MELEE_WEAPON_ID, meleeWeaponId);
        }
        // The item-level capability comes from the provider's get. For this item,
        // ItemCapProviderMixin supplies one with tag-based variations, and findRecursive picks the
        // one that fits this stack.
        CapabilityItem base = ((CommonItemCapabilityProvider) (Object) this).get(item);
        if (base != null) {
            CapabilityItem resolved = base.findRecursive(stack);
            cir.setReturnValue(resolved);
        }
    }

    /**
     * Tries, in order: the tag if set, then the stack's own registry id if it is not the shared
     * melee id, then keywords in the display name, and finally the dagger default.
     */
    private static String epicarsenal$resolveMeleeWeaponId(final ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return DEFAULT_MELEE_WEAPON_ID;
        }
        String fromTag = StackNbt.getString(stack, NBT_MELEE_WEAPON_ID);
        if (!fromTag.isEmpty()) {
            return fromTag;
        }

        ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (itemKey != null && !LR_MELEE_ITEM_ID.equals(itemKey.toString())) {
            return itemKey.toString();
        }

        // The hover name includes any custom name, so a renamed stack is matched on its new name.
        // Longer phrases are tested before the shorter ones they contain. For example, "Wooden
        // Baseball Bat" hits wooden baseball bat before baseball bat, giving
        // lrtactical:wooden_baseball_bat.
        String name = stack.getHoverName().getString().toLowerCase();
        if (name.contains("fire axe")) {
            return "lrtactical:fire_axe";
        }
        if (name.contains("wooden baseball bat")) {
            return "lrtactical:wooden_baseball_bat";
        }
        if (name.contains("baseball bat")) {
            return "lrtactical:baseball_bat";
        }
        if (name.contains("hardened katana")) {
            return "lrtactical:hardened_katana";
        }
        if (name.contains("tactical katana")) {
            return "lrtactical:tactical_katana";
        }
        if (name.contains("katana")) {
            return "lrtactical:katana";
        }
        if (name.contains("karambit")) {
            return "lrtactical:karambit";
        }
        if (name.contains("dagger")) {
            return "lrtactical:dagger";
        }
        return DEFAULT_MELEE_WEAPON_ID;
    }
}

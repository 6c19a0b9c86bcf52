/* Stand-in for the LR Tactical mod: only the members Epic Arsenal uses. */
package me.xjqsh.lrtactical.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import me.xjqsh.lrtactical.client.resource.display.MeleeDisplayInstance;
import me.xjqsh.lrtactical.item.index.MeleeWeaponIndex;
import me.xjqsh.lrtactical.resource.CommonAssetsManager;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class LrTacticalAPI {
    /** Melee displays by id, filled when resource packs load. */
    public static final Map<ResourceLocation, MeleeDisplayInstance> MELEE_DISPLAY = new HashMap<>();

    public static Optional<MeleeDisplayInstance> getMeleeDisplay(ResourceLocation id) {
        return Optional.ofNullable(MELEE_DISPLAY.get(id));
    }

    public static Optional<MeleeDisplayInstance> getMeleeDisplay(ItemStack stack) {
        ResourceLocation id = meleeId(stack);
        return id == null ? Optional.empty() : getMeleeDisplay(id);
    }

    public static Optional<MeleeWeaponIndex<?>> getMeleeIndex(ItemStack stack) {
        ResourceLocation id = meleeId(stack);
        return id == null ? Optional.empty() : Optional.ofNullable(CommonAssetsManager.get().getMeleeIndex(id));
    }

    /** The stack's "MeleeWeaponId" custom data. */
    private static ResourceLocation meleeId(ItemStack stack) {
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        return custom == null ? null : ResourceLocation.tryParse(custom.copyTag().getString("MeleeWeaponId"));
    }
}

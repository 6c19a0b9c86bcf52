/*
 * Reads and writes strings in an ItemStack's CUSTOM_DATA component. get returns a copied tag, so
 * changing that tag leaves the stack as it was, while putString rewrites the component on the
 * stack itself. getString yields an empty string when the tag or the key is absent.
 */
package org.zalnevo.epicarsenal.util;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

public final class StackNbt {
    private StackNbt() {}

    @Nullable
    public static CompoundTag get(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null || data.isEmpty() ? null : data.copyTag();
    }

    public static String getString(ItemStack stack, String key) {
        CompoundTag tag = get(stack);
        return tag == null ? "" : tag.getString(key);
    }

    public static void putString(ItemStack stack, String key, String value) {
        if (stack == null || stack.isEmpty()) return;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(key, value));
    }
}

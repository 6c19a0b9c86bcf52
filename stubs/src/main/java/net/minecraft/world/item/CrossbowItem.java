/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.CustomData;

public class CrossbowItem extends Item {
    public static final String TAG_CHARGED = "Charged";

    public static boolean isCharged(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.copyTag().getBoolean(TAG_CHARGED);
    }

    public static int getChargeDuration(ItemStack stack, LivingEntity entity) {
        // Fixed at 25 ticks; Minecraft shortens it with Quick Charge.
        return 25;
    }
}

/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.compat.playeranimator;

import net.minecraft.resources.ResourceLocation;

public class PlayerAnimatorCompat {
    public static final ResourceLocation LOOP_UPPER_ANIMATION = ResourceLocation.fromNamespaceAndPath("tacz", "loop_upper_animation");
    public static final ResourceLocation ONCE_UPPER_ANIMATION = ResourceLocation.fromNamespaceAndPath("tacz", "once_upper_animation");

    /** Whether the player animator mod is installed; it is not among the stand-ins. */
    public static boolean isInstalled() {
        return false;
    }

    public static void playAnimation(net.minecraft.world.entity.LivingEntity livingEntity, com.tacz.guns.client.resource.GunDisplayInstance display, float limbSwingAmount) {
    }
}

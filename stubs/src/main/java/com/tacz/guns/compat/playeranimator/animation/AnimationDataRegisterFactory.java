/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.compat.playeranimator.animation;

import java.util.ArrayList;
import java.util.List;

import com.tacz.guns.compat.playeranimator.PlayerAnimatorCompat;

import net.minecraft.resources.ResourceLocation;

public class AnimationDataRegisterFactory {
    /** The animation layers registered with the player animator. */
    public static final List<ResourceLocation> LAYERS = new ArrayList<>();

    public static void registerData() {
        LAYERS.add(PlayerAnimatorCompat.LOOP_UPPER_ANIMATION);
        LAYERS.add(PlayerAnimatorCompat.ONCE_UPPER_ANIMATION);
    }
}

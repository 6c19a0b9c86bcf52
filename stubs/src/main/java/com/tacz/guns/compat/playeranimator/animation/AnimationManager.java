/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.compat.playeranimator.animation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import com.tacz.guns.client.resource.GunDisplayInstance;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Only records each player's animation name per layer, ignoring display and fade ticks; TacZ's
 * manager plays them through the player animator mod.
 */
public class AnimationManager {
    /** The animation each player plays on each layer. */
    public static final Map<AbstractClientPlayer, Map<ResourceLocation, String>> PLAYING = new WeakHashMap<>();
    public static final ResourceLocation ROTATION_LAYER = ResourceLocation.fromNamespaceAndPath("tacz", "rotation");

    public static void playLoopAnimation(AbstractClientPlayer player, GunDisplayInstance display, ResourceLocation layer, String animation) {
        PLAYING.computeIfAbsent(player, p -> new LinkedHashMap<>()).put(layer, animation);
    }

    public static void playOnceAnimation(AbstractClientPlayer player, GunDisplayInstance display, ResourceLocation layer, String animation) {
        PLAYING.computeIfAbsent(player, p -> new LinkedHashMap<>()).put(layer, animation);
    }

    public static void playRotationAnimation(AbstractClientPlayer player, GunDisplayInstance display) {
        PLAYING.computeIfAbsent(player, p -> new LinkedHashMap<>()).put(ROTATION_LAYER, "rotation");
    }

    public static void stopAllAnimation(AbstractClientPlayer player, int fadeTicks) {
        PLAYING.remove(player);
    }
}

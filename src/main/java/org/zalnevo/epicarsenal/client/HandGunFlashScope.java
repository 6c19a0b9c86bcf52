/*
 * Two static nesting counters: begin/end count draws of the client player's held gun, and
 * beginBlock/endBlock mask that state for renders nested inside.
 */
package org.zalnevo.epicarsenal.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

/**
 * Depth counters marking that the client player's held gun is being drawn, with a separate
 * bracket that suppresses that state for nested renders.
 */
public final class HandGunFlashScope {

    /**
     * Brackets may nest. Each begin that returns true adds one.
     */
    private static int depth;

    /** Depth of open block brackets; while positive, {@link #isHeldGunRender} is false. */
    private static int blockDepth;

    private HandGunFlashScope() {
    }

    /**
     * Opens the bracket when {@code entity} is the client player. Returns whether it opened, so
     * the caller can pass the result to {@link #end}.
     */
    public static boolean begin(LivingEntity entity) {
        if (entity != null && Minecraft.getInstance().player == entity) {
            // The caller must pass this result to end, so calls for other entities never
            // decrement.
            depth++;
            return true;
        }
        return false;
    }

    /** Closes a bracket opened by {@link #begin}; the arg echoes its return. */
    public static void end(boolean opened) {
        // The zero guard keeps extra end calls from driving the count negative.
        if (opened && depth > 0) {
            depth--;
        }
    }

    /** Opens a block bracket when {@code block} is true. */
    public static void beginBlock(boolean block) {
        if (block) {
            blockDepth++;
        }
    }

    /** Closes a bracket opened by {@link #beginBlock}; the arg echoes its call. */
    public static void endBlock(boolean block) {
        if (block && blockDepth > 0) {
            blockDepth--;
        }
    }

    /**
     * Whether a held gun is being drawn: inside a {@link #begin} bracket that is not itself inside
     * a {@link #beginBlock} bracket.
     */
    public static boolean isHeldGunRender() {
        // For example, begin followed by beginBlock(true) gives false, and after endBlock(true) it
        // gives true again.
        return depth > 0 && blockDepth == 0;
    }
}

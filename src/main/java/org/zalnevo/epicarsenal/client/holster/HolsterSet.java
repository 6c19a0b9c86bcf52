/*
 * Picks holster and unholster animation clips for an item stack, choosing one variant at random
 * each time. Each constant holds two lists of clips, and each clip pairs a lazily fetched
 * animation with the time the held weapon is swapped. of() chooses the constant from the stack's
 * item renderer and, for guns, its gun style; randomHolster and randomUnholster then draw from
 * that constant's lists. Callers must handle null from both steps.
 */
package org.zalnevo.epicarsenal.client.holster;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.client.RenderBowItem;
import org.zalnevo.epicarsenal.client.RenderCrossbowItem;
import org.zalnevo.epicarsenal.client.RenderGunItem;
import org.zalnevo.epicarsenal.client.RenderKnifeItem;
import org.zalnevo.epicarsenal.client.RenderThrowItem;
import org.zalnevo.epicarsenal.epicfight.EpicArsenalAnimations;
import org.zalnevo.epicarsenal.epicfight.GunStyles;
import org.zalnevo.epicarsenal.epicfight.item.GunCapability;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * A holster/unholster animation set with variants.
 * When multiple variants exist, one is chosen randomly each time the weapon is (un)holstered.
 */
public enum HolsterSet {
    /**
     * Each list has one or two clips, so pick never sees an empty list; the suppliers defer
     * reading the animation fields until a clip is actually used.
     */
    RIFLE(
            List.of(clip(() -> EpicArsenalAnimations.RIFLE_HOLSTER, 0.65f), clip(() -> EpicArsenalAnimations.RIFLE_HOLSTER_2, 1.57f)),
            List.of(clip(() -> EpicArsenalAnimations.RIFLE_UNHOLSTER, 0.72f), clip(() -> EpicArsenalAnimations.RIFLE_UNHOLSTER_2, 1.12f))),
    SHOTGUN(
            List.of(clip(() -> EpicArsenalAnimations.SHOTGUN_HOLSTER, 0.65f), clip(() -> EpicArsenalAnimations.SHOTGUN_HOLSTER_2, 0.65f)),
            List.of(clip(() -> EpicArsenalAnimations.SHOTGUN_UNHOLSTER, 0.48f), clip(() -> EpicArsenalAnimations.SHOTGUN_UNHOLSTER_2, 0.70f))),
    MARKSMAN(
            List.of(clip(() -> EpicArsenalAnimations.MARKSMAN_HOLSTER, 0.65f)),
            List.of(clip(() -> EpicArsenalAnimations.MARKSMAN_UNHOLSTER, 0.75f))),
    PISTOL_LEFT_HIP(
            List.of(clip(() -> EpicArsenalAnimations.PISTOL_HOLSTER_LEFT, 1.10f)),
            List.of(clip(() -> EpicArsenalAnimations.PISTOL_UNHOLSTER_LEFT, 0.62f))),
    PISTOL_RIGHT_HIP(
            List.of(clip(() -> EpicArsenalAnimations.PISTOL_HOLSTER, 1.05f)),
            List.of(clip(() -> EpicArsenalAnimations.PISTOL_UNHOLSTER, 0.55f))),
    DUAL(
            List.of(clip(() -> EpicArsenalAnimations.DUAL_HOLSTER, 0.58f), clip(() -> EpicArsenalAnimations.DUAL_HOLSTER_2, 0.77f)),
            List.of(clip(() -> EpicArsenalAnimations.DUAL_UNHOLSTER, 0.32f), clip(() -> EpicArsenalAnimations.DUAL_UNHOLSTER_2, 0.57f))),
    ITEM(
            List.of(clip(() -> EpicArsenalAnimations.ITEM_HOLSTER, 0.70f)),
            List.of(clip(() -> EpicArsenalAnimations.ITEM_UNHOLSTER, 0.48f))),
    THROWABLE(
            List.of(clip(() -> EpicArsenalAnimations.THROWABLE_HOLSTER, 0.68f)),
            List.of(clip(() -> EpicArsenalAnimations.THROWABLE_UNHOLSTER, 0.23f)));

    /**
     * One random source shared by every constant and both directions.
     */
    private static final RandomSource RANDOM = RandomSource.create();

    private final List<Clip> holster;
    private final List<Clip> unholster;

    /** One animation variant, with the time at which the held weapon should be swapped. */
    public record Clip(Supplier<AnimationManager.AnimationAccessor<StaticAnimation>> animation, float handOffTime) {
        /**
         * Calls the supplier on every use, so a field that is still null shows up here as null.
         */
        public AnimationManager.AnimationAccessor<StaticAnimation> get() {
            return animation.get();
        }
    }

    HolsterSet(List<Clip> holster, List<Clip> unholster) {
        this.holster = holster;
        this.unholster = unholster;
    }

    public List<Clip> holsterClips() {
        return holster;
    }

    public List<Clip> unholsterClips() {
        return unholster;
    }

    /** Picks a random holster variant, or {@code null} if the picked variant has no animation. */
    public Clip randomHolster() {
        return pick(holster);
    }

    /** Picks a random unholster variant, or {@code null} if the picked variant has no animation. */
    public Clip randomUnholster() {
        return pick(unholster);
    }

    private static Clip pick(List<Clip> clips) {
        // A single-entry list skips the random draw; with two entries, nextInt(2) yields index 0
        // or 1 with equal chance.
        Clip clip = clips.get(clips.size() == 1 ? 0 : RANDOM.nextInt(clips.size()));
        // If the drawn variant has no animation, null is returned and the other variant is not
        // tried.
        return clip.get() == null ? null : clip;
    }

    private static Clip clip(Supplier<AnimationManager.AnimationAccessor<StaticAnimation>> animation, float handOffTime) {
        return new Clip(animation, handOffTime);
    }

    /** Determines which HolsterSet a stack uses based on its renderer and gun style. Bows and crossbows
     * that draw a mesh get the rifle clips. Returns {@code null} for stacks that have no holster set. */
    public static HolsterSet of(ItemStack stack, PlayerPatch<?> playerPatch) {
        // An empty stack gets no set before any renderer lookup.
        if (stack.isEmpty()) return null;

        // Bows and crossbows drawing a mesh use the rifle clips
        RenderItemBase renderer = RenderEngine.getInstance().getItemRenderer(stack);
        // Bows and crossbows that do not draw a mesh fall through to the checks below.
        if (renderer instanceof RenderBowItem bow && bow.drawsMesh()) return RIFLE;
        if (renderer instanceof RenderCrossbowItem crossbow && crossbow.drawsMesh()) return RIFLE;

        // Throwables
        if (renderer instanceof RenderThrowItem) return THROWABLE;

        // Knives: only the KNIFE style uses the generic item clips
        if (renderer instanceof RenderKnifeItem knifeRenderer) {
            // A knife in any other style gets null here, before the HOLSTER_OTHER_ITEMS setting is
            // consulted.
            return knifeRenderer.getRenderStyle(stack) == GunStyles.KNIFE ? ITEM : null;
        }

        // Other items
        if (!(renderer instanceof RenderGunItem)) {
            // Any renderer that is not a gun renderer falls back to the generic item clips only
            // when the config option is on.
            return EpicArsenalConfig.HOLSTER_OTHER_ITEMS.get() ? ITEM : null;
        }

        // Only gun renderers reach this point, so the gun style alone decides the set.
        GunStyles style = GunCapability.getGunStyle(stack);
        return switch (style) {
            case SHOTGUN, SHOTGUN_ALT -> SHOTGUN;
            case LAUNCHER, MINIGUN -> null;
            case BOLT_ACTION -> MARKSMAN;
            case DUAL_PISTOL, DUAL_PISTOL_ALT, DUAL_RIFLE -> DUAL;
            // A pistol or SMG not carried on the hip uses the rifle clips; a hip-carried one takes
            // the side reported for this player, so the same stack may map to either hip set.
            case PISTOL, PISTOL_ALT, SMG -> !RenderGunItem.isHipCarried(stack) ? RIFLE :
                        RenderGunItem.isCarriedOnRightHip(stack, playerPatch) ? PISTOL_RIGHT_HIP : PISTOL_LEFT_HIP;
            // Every gun style not listed above, including any added later, gets the rifle clips.
            default -> RIFLE;
        };
    }
}

/*
 * Draws a player's carried arsenal weapons on the body, from hotbar slots 0 through 8. It skips
 * the main-hand stack and the weapon in a holster transition, and draws each gun style at most
 * once. When a transition override exists, it then draws the moving item, either with its arsenal
 * renderer or shrunk in the hand, and the stowed main-hand weapon. beginPass and endPass share the
 * static passOwner so one patch is not drawn twice within 50 ms. render wraps everything so a
 * failure is logged once and does not escape.
 */
package org.zalnevo.epicarsenal.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.client.holster.HolsterTransitionManager;
import org.zalnevo.epicarsenal.epicfight.GunStyles;
import org.slf4j.Logger;

import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Draws a player's carried Epic Arsenal weapons on their body, plus the weapon moving during a
 * holster transition.
 *
 * <p>The log messages use the {@code [carried-weapons]} prefix.
 */
public final class CarriedWeaponRenderer {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Once set, later render failures are swallowed without logging for the rest of the session.
     */
    private static boolean loggedRenderFailure;

    /**
     * The patch whose carried weapons are currently drawn. A second {@link #beginPass} for the
     * same patch within {@link #STALE_PASS_NANOS} is skipped so the weapons are not drawn twice;
     * after that time the pass expires on its own even if {@link #endPass} is never called.
     */
    private static Object passOwner;
    private static long passStartNanos;
    /**
     * 50 ms.
     */
    private static final long STALE_PASS_NANOS = 50_000_000L;

    /** Last time a debug block was logged, used to rate-limit [carried-weapons] dumps. */
    private static long lastDebugLog;

    private CarriedWeaponRenderer() {
    }

    /**
     * Starts a carried-weapon pass for {@code playerPatch}, drawing its weapons unless a pass is
     * already in flight for it.
     */
    public static void beginPass(PlayerPatch<?> playerPatch, OpenMatrix4f[] poses,
                                 MultiBufferSource bufferSource, PoseStack poseStack,
                                 int packedLight, float partialTicks) {
        long now = System.nanoTime();
        // For example, passes for the same patch at t and t+20 ms draw once, and a pass at t+60 ms
        // draws again. A different patch always takes over ownership at once.
        if (passOwner == playerPatch && now - passStartNanos < STALE_PASS_NANOS) {
            return;
        }
        passOwner = playerPatch;
        passStartNanos = now;
        render(playerPatch, poses, bufferSource, poseStack, packedLight, partialTicks);
    }

    /** Ends the carried-weapon pass for {@code playerPatch}. */
    public static void endPass(PlayerPatch<?> playerPatch) {
        // Only the current owner clears the pass, so ending a pass for another patch leaves it
        // alone.
        if (passOwner == playerPatch) {
            passOwner = null;
        }
    }

    /**
     * @param playerPatch the patched player owning the inventory whose weapons are drawn
     * @param poses       the player's current armature pose
     * @param bufferSource vertex consumers for this frame
     * @param poseStack   current pose stack
     * @param packedLight packed light for the player
     * @param partialTicks caller frame time, used when a hand transition is active
     */
    public static void render(PlayerPatch<?> playerPatch, OpenMatrix4f[] poses, MultiBufferSource bufferSource,
                              PoseStack poseStack, int packedLight, float partialTicks) {
        // With null poses nothing is drawn, not even the transition weapon.
        if (poses == null) {
            return;
        }
        try {
            renderUnchecked(playerPatch, poses, bufferSource, poseStack, packedLight, partialTicks);
        } catch (RuntimeException exception) {
            if (!loggedRenderFailure) {
                loggedRenderFailure = true;
                LOGGER.error("Failed to render carried Epic Arsenal weapons", exception);
            }
        }
    }

    private static void renderUnchecked(PlayerPatch<?> playerPatch, OpenMatrix4f[] poses, MultiBufferSource bufferSource,
                                        PoseStack poseStack, int packedLight, float partialTicks) {
        Player player = playerPatch.getOriginal();
        HolsterTransitionManager.RenderOverride override = HolsterTransitionManager.getOverride(player, partialTicks);
        // The renderer is null when there is no transition or when the moving item has no arsenal
        // renderer.
        RenderArsenalItemBase overrideRenderer = override == null ? null : arsenalRenderer(override.moving());
        // Styles already drawn this pass; each style is drawn at most once.
        List<GunStyles> renderedStyles = new ArrayList<>();
        if (overrideRenderer != null) {
            // The moving weapon's style is reserved first, so a stowed copy of the same style is
            // not also drawn on the body during the transition.
            GunStyles transitionStyle = overrideRenderer.getRenderStyle(override.moving());
            if (transitionStyle != null) {
                renderedStyles.add(transitionStyle);
            }
        }

        // Debug is decided once per call, so a dump covers every slot of this pass.
        boolean debug = shouldLogDebug(player);
        StringBuilder dump = debug ? new StringBuilder() : null;
        if (debug) {
            dump.append("[carried-weapons] ").append(player.getName().getString())
                    .append(" renderer=").append(RenderEngine.getInstance().getEntityRenderer(player) == null
                            ? "?" : RenderEngine.getInstance().getEntityRenderer(player).getClass().getSimpleName())
                    .append(" armature=").append(playerPatch.getArmature() == null ? "null"
                            : playerPatch.getArmature().getClass().getSimpleName())
                    .append(" poses=").append(poses == null ? "null" : poses.length)
                    .append(" transition=").append(override != null);
        }

        // The nine hotbar slots, indices 0 to 8.
        for (int i = 0; i < 9; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (debug && !stack.isEmpty()) {
                RenderItemBase renderer = RenderEngine.getInstance().getItemRenderer(stack);
                RenderArsenalItemBase ar = renderer instanceof RenderArsenalItemBase a ? a : null;
                dump.append("\n  slot ").append(i).append(' ').append(stack.getItem())
                        .append(" renderer=").append(renderer == null ? "null" : renderer.getClass().getSimpleName())
                        .append(" style=").append(ar == null ? "-" : ar.getRenderStyle(stack))
                        .append(" stowed=").append(ar == null ? "-" : (ar.getStowedTransform(playerPatch, stack, poses) != null))
                        .append(stack == player.getMainHandItem() ? " (main hand)" : "");
            }
            // This is an identity check against the main-hand stack, which is drawn by hand
            // rendering, not here. The transition's moving weapon is skipped as well.
            if (stack == player.getMainHandItem()
                    || override != null && HolsterTransitionManager.isSameWeapon(stack, override.moving())) {
                continue;
            }
            // With the config off no slot is drawn, but the loop still runs so debug dumps keep
            // listing the slots.
            RenderArsenalItemBase renderer = EpicArsenalConfig.CARRIED_WEAPONS_ON_BODY.get()
                    ? arsenalRenderer(stack) : null;
            if (renderer == null) {
                continue;
            }
            GunStyles style = renderer.getRenderStyle(stack);
            // The first slot of a style wins. Guns of the same style in slots 2 and 5 draw only
            // slot 2.
            if (style == null || renderedStyles.contains(style)) {
                continue;
            }
            renderer.renderOnBack(playerPatch, stack, poses, bufferSource, poseStack, packedLight);
            renderedStyles.add(style);
        }

        if (debug) {
            dump.append("\n  drawn styles=").append(renderedStyles);
            LOGGER.info(dump.toString());
        }

        // Without a transition, the body weapons are all there is to draw.
        if (override == null) {
            return;
        }

        // An arsenal moving weapon draws its own transition from the hand blend and hand adjust. A
        // non-arsenal, non-empty item falls back to the shrinking hand draw.
        if (overrideRenderer != null) {
            RenderArsenalItemBase.drawingTransition = true;
            try {
                overrideRenderer.renderTransition(override.moving(), playerPatch, poses, bufferSource,
                        poseStack, packedLight, partialTicks, override.handBlend(), override.handAdjust());
            } finally {
                RenderArsenalItemBase.drawingTransition = false;
            }
        } else if (!override.moving().isEmpty()) {
            renderShrinkingItem(playerPatch, override, poses, bufferSource, poseStack, packedLight, partialTicks);
        }
        // The stowed main-hand weapon is drawn apart from renderedStyles and depends only on the
        // config flag and on its having an arsenal renderer.
        RenderArsenalItemBase stowedMainhandRenderer = EpicArsenalConfig.CARRIED_WEAPONS_ON_BODY.get()
                ? arsenalRenderer(override.stowedMainHand()) : null;
        if (stowedMainhandRenderer != null) {
            stowedMainhandRenderer.renderStowed(playerPatch, override.stowedMainHand(), poses,
                    bufferSource, poseStack, packedLight);
        }
    }

    /** Draws a non-arsenal moving item in the main hand, scaled by the transition's hand blend. */
    private static void renderShrinkingItem(PlayerPatch<?> playerPatch,
                                            HolsterTransitionManager.RenderOverride override,
                                            OpenMatrix4f[] poses,
                                            MultiBufferSource bufferSource,
                                            PoseStack poseStack,
                                            int packedLight,
                                            float partialTicks) {
        float blend = override.handBlend();
        // At a blend of 0.001 or less the item would be too small to matter, so nothing is drawn.
        if (blend <= 0.001F) {
            return;
        }
        RenderItemBase itemRenderer = RenderEngine.getInstance().getItemRenderer(override.moving());
        if (itemRenderer == null) {
            return;
        }
        // Renderers that draw their own mesh handle the scaling themselves.
        if (itemRenderer instanceof ScaledMeshRenderer scaled && scaled.drawsMesh()) {
            scaled.renderMesh(override.moving(), playerPatch, poses, bufferSource, poseStack, packedLight,
                    partialTicks, blend);
            return;
        }
        // When the transition carries a hand adjustment, it is multiplied onto the renderer's
        // main-hand correction before the pose is applied.
        OpenMatrix4f handCorrection = new OpenMatrix4f().load(
                itemRenderer.getCorrectionMatrix(playerPatch, InteractionHand.MAIN_HAND, poses));
        if (override.handAdjust() != null) {
            handCorrection.mulBack(override.handAdjust());
        }
        poseStack.pushPose();
        MathUtils.mulStack(poseStack, handCorrection);
        // Uniform scale about the hand: a blend of 0.5 draws the item at half size.
        poseStack.scale(blend, blend, blend);
        Minecraft.getInstance().getEntityRenderDispatcher().getItemInHandRenderer().renderItem(
                playerPatch.getOriginal(), override.moving(), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                false, poseStack, bufferSource, packedLight);
        poseStack.popPose();
    }

    private static boolean shouldLogDebug(Player player) {
        if (!EpicArsenalConfig.DEBUG_CARRIED_WEAPONS.get()) {
            return false;
        }
        // throttle: at most one dump per 3s so the log stays readable
        long now = System.currentTimeMillis();
        // lastDebugLog is one static value, so the 3 s limit is shared by all players, not kept
        // per player.
        if (now - lastDebugLog < 3000L) {
            return false;
        }
        lastDebugLog = now;
        return true;
    }

    /**
     * A null, an empty stack or a non-arsenal renderer yields null, which callers read as "not
     * drawn by arsenal code".
     */
    private static RenderArsenalItemBase arsenalRenderer(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        RenderItemBase renderer = RenderEngine.getInstance().getItemRenderer(stack);
        return renderer instanceof RenderArsenalItemBase a ? a : null;
    }
}

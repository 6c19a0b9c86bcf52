/*
 * Client-side Forge handlers that remap bow and crossbow input and drive a short FOV zoom for
 * crossbow aiming. onMouse takes attack-button presses: with a bow in use it sets the loosing flag
 * around the release call so that allowRelease, which the mixin checks, lets the release through.
 * Otherwise onMouse fires a loaded crossbow through the m_233721_ path. onUseKey swallows use-key
 * triggers on a loaded crossbow. onTick eases crossbowAim toward 1 or 0 and keeps the previous
 * value, and onFov scales the FOV by the interpolated aim.
 */
package org.zalnevo.epicarsenal.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.epicarsenal.EpicArsenalConfig;

/**
 * The Arsenal bow controls. A drawn bow is loosed by the attack button; letting go of the use key only
 * lowers it (see {@code ArsenalBowReleaseMixin}). A loaded crossbow is fired by the attack button instead of
 * the use key, and holding the use key while one is loaded narrows the FOV.
 *
 * <p>Config {@code BOW_CONTROLS = VANILLA} turns all of this off.</p>
 */
@Mod.EventBusSubscriber(modid = "epicarsenal", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArsenalBowControls {

    private ArsenalBowControls() {
    }

    /**
     * Reads the config on every call, so a change to the setting applies at the next event or
     * tick.
     */
    public static boolean enabled() {
        return EpicArsenalConfig.BOW_CONTROLS.get() == EpicArsenalConfig.BowControls.ARSENAL;
    }

    // -- Releasing the aim (injected through the mixin) --------------------------

    /** True while the mouse-1 handler is dispatching the release. */
    private static boolean loosing;

    /**
     * Whether the injected {@code releaseUsingItem} may proceed: while the attack button is loosing the bow,
     * under {@code VANILLA} controls, or when the item in use is not a bow.
     */
    public static boolean allowRelease(LocalPlayer player) {
        // The loosing flag is checked first, so a release that onMouse dispatches always proceeds;
        // with Arsenal controls on and a bow in use, any other release returns false.
        return loosing || !enabled()
                || !(player.m_21211_().m_41720_() instanceof BowItem);
    }

    // -- Aim: FOV closing ----------------------------------------------------------

    /** How far the crossbow aim has closed in: 0 = free look, 1 = fully aimed. */
    private static float crossbowAim;
    /**
     * The previous tick's aim, copied before each update in onTick so that
     * crossbowAim(partialTick) can blend between the two values.
     */
    private static float crossbowAimO;

    /** FOV multiplier while aiming (0.85 = 15% narrower). */
    private static final float CROSSBOW_AIM_FOV = 0.85F;
    /** 0.25 per tick = a 4-tick closing window. */
    private static final float AIM_SPEED = 0.25F;

    /** The hand holding a loaded crossbow, if any. */
    private static InteractionHand loadedCrossbowHand(LocalPlayer player) {
        // Hands are checked in InteractionHand.values() order, so if both hands hold a loaded
        // crossbow, the first hand in that order is returned.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            if (stack.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(stack)) {
                return hand;
            }
        }
        // Null means neither hand qualifies; callers treat this as nothing to fire or aim.
        return null;
    }

    /**
     * The attack button looses a drawn bow, or fires a loaded crossbow.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouse(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Returns early, leaving the event untouched, when there is no player, when f_91080_ is
        // set, or when f_91072_ is null.
        if (player == null || mc.f_91080_ != null || mc.f_91072_ == null) return;
        if (event.getAction() != InputConstants.PRESS) return; // release actions pass through

        var binding = mc.f_91066_.f_92096_;
        // Only the button bound to f_92096_ is handled, and only under Arsenal controls; other
        // buttons keep their normal behaviour.
        if (!enabled() || !binding.m_90830_(event.getButton())) return;

        if (player.m_6117_() && player.m_21211_().m_41720_() instanceof BowItem) {
            // The flag is true only during this synchronous call, and the finally block resets it
            // even if the call throws, so a later release is not treated as a loose.
            loosing = true;
            try {
                mc.f_91072_.m_105277_(player);
            } finally {
                loosing = false;
            }
            event.setCanceled(true);
            return;
        }
        // Any other item in use keeps its own click.
        if (player.m_6117_()) return;

        // This point is reached only when m_6117_() is false, so a crossbow is fired only when
        // nothing else is in use.
        InteractionHand hand = loadedCrossbowHand(player);
        if (hand != null) {
            // Fire the crossbow through the normal use path and play the hand animation.
            mc.f_91072_.m_233721_(player, hand);
            mc.f_91063_.f_109055_.m_109320_(hand);
            event.setCanceled(true);
        }
    }

    /** The use key no longer fires a loaded crossbow; the press is swallowed so it only aims. */
    @SubscribeEvent
    public static void onUseKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isUseItem() || !enabled()) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        // Only the stack in the event's hand is checked, unlike the scan of both hands in
        // loadedCrossbowHand.
        ItemStack stack = player.m_21120_(event.getHand());
        if (stack.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(stack)) {
            event.setSwingHand(false); // nothing useful to swing — keep the hand still
            event.setCanceled(true);
        }
    }

    /**
     * Runs once per client tick, in the END phase. Holding the key from rest gives 0.25, 0.5, 0.75
     * and then 1.0; letting go takes four ticks back to 0.
     */
    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // The previous value is saved even when player is null, so the interpolation always spans
        // the last step.
        crossbowAimO = crossbowAim;
        boolean aiming = player != null && mc.f_91080_ == null
                && enabled()
                && mc.f_91066_.f_92095_.m_90857_() && !player.m_6117_()
                && loadedCrossbowHand(player) != null;
        crossbowAim = Mth.m_14036_(crossbowAim + (aiming ? AIM_SPEED : -AIM_SPEED), 0.0F, 1.0F);
    }

    @SubscribeEvent
    public static void onFov(ComputeFovModifierEvent event) {
        // For example, aim 0.5 gives 1 + 0.5 × (0.85 − 1) = 0.925, which multiplies the existing
        // modifier. At aim 0 the modifier is left as it is.
        float aim = crossbowAim(Minecraft.m_91087_().m_91296_());
        if (aim > 0.0F) {
            event.setNewFovModifier(event.getNewFovModifier()
                    * Mth.m_14179_(aim, 1.0F, CROSSBOW_AIM_FOV));
        }
    }

    /** The aim's current zoom, interpolated to a partial tick. */
    public static float crossbowAim(float partialTick) {
        // A partialTick of 0 yields the previous tick's aim, and 1 yields the current aim.
        return Mth.m_14179_(partialTick, crossbowAimO, crossbowAim);
    }
}

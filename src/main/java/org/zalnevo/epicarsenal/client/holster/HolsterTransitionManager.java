/*
 * Plays holster and draw animations on the client whenever a player's main-hand item changes,
 * using each player's Epic Fight client animator. Each client tick, every player's held item is
 * reduced to a key and compared with the last one. A change starts a holster clip for the outgoing
 * item, and a draw clip for the incoming item is queued behind it. Per-player progress lives in
 * the weak STATES map, which render code reads through getOverride, handSwapProgress and
 * hidesMainHand to place the moving weapon and fade the hand. The editor preview runs through the
 * same Transition path with a preview flag and shares the static previewPaused and previewTime
 * fields. A key handler switches the selected hotbar slot to holster or draw.
 */
package org.zalnevo.epicarsenal.client.holster;

import com.mojang.logging.LogUtils;
import com.tacz.guns.item.ModernKineticGunItem;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.event.ClientEvent;
import org.slf4j.Logger;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Plays holster and unholster animations on the client when a player switches the held item,
 * and supplies the render data for the weapon while such a transition runs.
 */
@EventBusSubscriber(modid = "epicarsenal", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class HolsterTransitionManager {

    /** Length of the hand-adjust fade-out at the end of a draw. */
    private static final float ADJUST_FADE = 0.15f;

    /**
     * When true, update pins a running preview's clip to previewTime on every tick instead of
     * letting it play.
     */
    private static boolean previewPaused;
    /**
     * Holds the running preview's elapsed time while it plays and the target time while paused;
     * startPreview resets it to zero.
     */
    private static float previewTime;

    /**
     * HOLSTER puts the outgoing stack away; UNHOLSTER draws the incoming one.
     */
    private enum Phase { HOLSTER, UNHOLSTER }

    /**
     * One run of a clip: ticks counts update calls since the start or the last restart and gives a
     * 3-tick grace before a missing clip counts as failed, seen marks that a non-link frame was
     * observed, and lastElapsed keeps the last observed clip time.
     */
    private static final class Transition {
        final Phase phase;
        final ItemStack stack;
        final HolsterSet.Clip clip;
        final boolean preview;
        int ticks;
        boolean seen;
        float lastElapsed;
        float resumeAt = -1f;   // elapsed time to restore after an instant restart
        /**
         * Restarts of a cut-short clip, capped at 4 in update and reset only by restartPreview.
         */
        int restarts;

        /**
         * Regular transitions are never previews; only startPreview passes true.
         */
        Transition(Phase phase, ItemStack stack, HolsterSet.Clip clip) {
            this(phase, stack, clip, false);
        }

        Transition(Phase phase, ItemStack stack, HolsterSet.Clip clip, boolean preview) {
            this.phase = phase; this.stack = stack; this.clip = clip; this.preview = preview;
        }
    }

    /** Per-player transition state. */
    private static final class State {
        /**
         * Null until the player's first tick; tickPlayer treats null as a first tick and only
         * records the key, so joining a world never animates.
         */
        String heldKey;
        /**
         * The stack from the last tick, passed to onSwitch as the item being put away.
         */
        ItemStack held = ItemStack.EMPTY;
        /**
         * Null when idle; hidesMainHand, isBusy and getOverride report a transition only while
         * this is set.
         */
        Transition active;
        /**
         * Item to draw once the running holster finishes; EMPTY means no draw follows.
         */
        ItemStack pendingDraw = ItemStack.EMPTY;
    }

    /** Render override for the animating gun, or {@code null}. */
    public record RenderOverride(ItemStack moving, float handBlend, ItemStack stowedMainHand,
                                 OpenMatrix4f handAdjust) {
    }

    /**
     * Failures in tickPlayer are logged at debug level only.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Timing of the hand fade while drawing or holstering. */
    private static final float HAND_SWAP_DELAY = 0.1f;
    /**
     * Length of the hand fade in handSwapProgress, in the same time units as the clip's elapsed
     * time.
     */
    private static final float HAND_SWAP_TIME = 0.25f;

    /**
     * Keyed weakly on the player, so entries for players no longer referenced can be dropped
     * without explicit removal.
     */
    private static final Map<Player, State> STATES = new WeakHashMap<>();

    private HolsterTransitionManager() {
    }

    /**
     * Runs after each client tick: drains the key clicks, then advances every loaded player's
     * transition.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a level no player is tracked, so all state is discarded and the next world
        // starts with first-tick tracking.
        if (minecraft.level == null) {
            STATES.clear();
            return;
        }
        // Key presses are consumed even while paused so they don't queue up.
        while (ClientEvent.HOLSTER_EDITOR_KEY.consumeClick()) {
            // The editor opens only when enabled and no other screen is shown; clicks are drained
            // either way.
            if (ClientEvent.HOLSTER_EDITOR_ENABLED && minecraft.screen == null) {
                minecraft.setScreen(new HolsterEditorScreen());
            }
        }
        while (ClientEvent.HOLSTER_TOGGLE_KEY.consumeClick()) {
            if (minecraft.screen == null) {
                toggleHolster(minecraft);
            }
        }
        // Transitions freeze while the game is paused.
        if (minecraft.isPaused()) return;
        for (AbstractClientPlayer player : minecraft.level.players()) {
            // A failure for one player drops only that player's state, so the next tick treats it
            // as a first tick while other players keep animating.
            try {
                tickPlayer(player);
            } catch (RuntimeException exception) {
                STATES.remove(player);
                LOGGER.debug("Holster transition failed for {}", player.getName().getString(), exception);
            }
        }
    }

    /**
     * Advances one player: records the held item, turns a key change into onSwitch, then lets
     * update drive the running clip.
     */
    private static void tickPlayer(AbstractClientPlayer player) {
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        ClientAnimator animator = patch == null ? null : patch.getClientAnimator();
        if (animator == null) {
            return;
        }

        ItemStack main = player.getMainHandItem();
        // For the local player the key includes the selected slot, so moving between slots with
        // identical items still animates.
        String key = keyOf(player, main);
        State state = STATES.computeIfAbsent(player, ignored -> new State());

        // A running preview only tracks the held item; switches don't start transitions.
        if (state.active != null && state.active.preview) {
            state.heldKey = key;
            state.held = main;
            update(state, patch, animator);
            return;
        }

        // First tick, animations disabled or player dead: cancel and just track the held item
        if (state.heldKey == null || !EpicArsenalConfig.HOLSTER_ANIMATIONS.get() || !player.isAlive()) {
            // A running transition is cancelled with its layer switched off before the new held
            // item is recorded.
            if (state.active != null) stop(state, patch, animator);
            state.heldKey = key;
            state.held = main;
            return;
        }

        // A different key than last tick means the held item or slot changed.
        if (!key.equals(state.heldKey)) {
            onSwitch(state, patch, animator, state.held, main);
            state.heldKey = key;
        }
        // Refreshed even when the key is unchanged, so the next switch passes the latest stack as
        // the outgoing item.
        state.held = main;

        update(state, patch, animator);
    }

    /**
     * Picks the outgoing item and starts either its holster clip or the draw of the next item.
     * Mid-draw, the drawn weapon counts as in hand once the clip passes handOffTime minus
     * travelLead; with handOffTime 0.5 and travelLead 0.1, an elapsed time of 0.45 means the drawn
     * stack gets holstered, while 0.3 means nothing is put away.
     */
    private static void onSwitch(State state, PlayerPatch<?> patch, ClientAnimator animator,
                                 ItemStack previous, ItemStack next) {
        ItemStack outgoing = previous;
        Transition active = state.active;

        if (active != null) {
            if (active.phase == Phase.HOLSTER) {
                // If the player returns to the weapon being holstered, this falls through: the
                // holster is stopped and the same weapon is drawn again.
                if (!isSameWeapon(active.stack, next)) {
                    // Switched again mid-holster: let the holster finish and draw the new item after it.
                    state.pendingDraw = next;
                    // The running holster keeps playing; only its follow-up draw and the switching
                    // flag change.
                    HolsterTuning.setSwitching(patch.getOriginal(), drawsAfterwards(next, patch));
                    return;
                }
            } else {
                // Mid-unholster: the drawn weapon only needs putting away once the hand has reached it.
                AnimationPlayer player = findPlayer(animator, active);
                HolsterTuning.ClipTuning tuning = HolsterTuning.get(active.clip);
                boolean grabbed = player != null && !isLinking(player)
                        && player.getElapsedTime() >= tuning.handOffTime - tuning.travelLead;
                outgoing = grabbed ? active.stack : ItemStack.EMPTY;
            }
            // stop clears pendingDraw and the switching flag, which the code below sets again.
            stop(state, patch, animator);
            if (active.phase == Phase.HOLSTER) {
                // A holster that was cut short leaves nothing in hand to put away.
                outgoing = ItemStack.EMPTY;
            }
        }

        // An outgoing item with no holster set, or a set returning no clip, skips straight to
        // drawing the next item.
        HolsterSet outgoingSet = HolsterSet.of(outgoing, patch);
        HolsterSet.Clip holster = outgoingSet == null ? null : outgoingSet.randomHolster();
        if (holster != null) {
            state.pendingDraw = next;
            HolsterTuning.setSwitching(patch.getOriginal(), drawsAfterwards(next, patch));
            start(state, animator, new Transition(Phase.HOLSTER, outgoing, holster));
            return;
        }
        // No holster runs, so no later draw is pending.
        HolsterTuning.setSwitching(patch.getOriginal(), false);
        startUnholster(state, patch, animator, next);
    }

    /** Whether the incoming item has a holster set, i.e. gets a draw animation afterwards. */
    private static boolean drawsAfterwards(ItemStack next, PlayerPatch<?> patch) {
        return HolsterSet.of(next, patch) != null;
    }

    /**
     * Returns whether a draw clip started. On false, active is null and pendingDraw is empty, so
     * callers see an idle state.
     */
    private static boolean startUnholster(State state, PlayerPatch<?> patch, ClientAnimator animator,
                                          ItemStack stack) {
        state.pendingDraw = ItemStack.EMPTY;
        HolsterSet set = HolsterSet.of(stack, patch);
        HolsterSet.Clip unholster = set == null ? null : set.randomUnholster();
        if (unholster == null) {
            state.active = null;
            return false;
        }
        start(state, animator, new Transition(Phase.UNHOLSTER, stack, unholster));
        return true;
    }

    /**
     * Only records the transition and asks the animator to play the clip; update later finds the
     * running player by the clip's registry name.
     */
    private static void start(State state, ClientAnimator animator, Transition transition) {
        state.active = transition;
        animator.playAnimation(transition.clip.get(), 0.0f);
    }

    /**
     * Advances the running transition once per tick: restarts a clip that vanished early, mirrors
     * and loops previews, and ends a regular clip near its end or when the animator's composite
     * motion turns to aiming, shooting or reloading.
     */
    private static void update(State state, PlayerPatch<?> patch, ClientAnimator animator) {
        Transition active = state.active;
        if (active == null) return;
        active.ticks++;

        float total = active.clip.get().get().getTotalTime();
        AnimationPlayer player = findPlayer(animator, active);
        if (player == null) {
            // The clip is not running: either it never started within the grace ticks or it
            // was removed before its end. A cut-short clip is restarted instantly a few times,
            // resuming where it stopped; otherwise the transition ends.
            boolean cutShort = active.seen ? active.lastElapsed < total - 0.2f : active.ticks > 3;
            if (cutShort && active.restarts < 4) {
                active.restarts++;
                active.resumeAt = active.seen ? active.lastElapsed : 0.0f;
                active.ticks = 0;
                // If the restarted clip is found outside its link animation at once, the resume
                // time is applied here; otherwise resumeAt waits for the first real frame below.
                animator.playAnimationInstantly(active.clip.get());
                AnimationPlayer restarted = findPlayer(animator, active);
                if (restarted != null && !isLinking(restarted)) {
                    if (active.resumeAt > 0.0f) restarted.setElapsedTime(active.resumeAt);
                    active.resumeAt = -1.0f;
                }
            } else if (active.seen || active.ticks > 3) {
                if (active.preview) {
                    restartPreview(active, animator);
                } else {
                    finish(state, patch, animator, null);
                }
            }
            return;
        }

        // During the link animation the elapsed time belongs to the link, not the clip, so nothing
        // is recorded.
        boolean linking = isLinking(player);

        if (!linking) {
            // First real frame after a restart: resume from where the cut clip stopped
            if (active.resumeAt > 0.0f) {
                player.setElapsedTime(active.resumeAt);
            }
            active.resumeAt = -1.0f;
            // The pinned time is clamped to the clip's length, so any value set by the editor
            // stays valid.
            if (active.preview && previewPaused) {
                // Paused preview: pin the frame every tick
                player.setElapsedTime(Mth.clamp(previewTime, 0.0f, total));
            }
            active.seen = true;
            active.lastElapsed = player.getElapsedTime();
        }

        if (active.preview) {
            // The preview loops the clip; its progress is mirrored into previewTime
            if (!linking && !previewPaused) {
                previewTime = player.getElapsedTime();
            }
            // Loops a playing preview 0.05 before the end, before the clip can stop on its own.
            if (!linking && !previewPaused
                    && player.getElapsedTime() >= total - 0.05f) {
                restartPreview(active, animator);
            }
            return;
        }
        // A draw hands over at once when the animator's composite motion is aiming, shooting or
        // reloading.
        if (active.phase == Phase.UNHOLSTER && isCombatMotion(animator.currentCompositeMotion())) {
            finish(state, patch, animator, player);
            return;
        }
        // Regular clips end 0.2 before their total, the same margin that separates a normal end
        // from a cut-short one above.
        if (!linking && player.getElapsedTime() >= total - 0.2f) {
            finish(state, patch, animator, player);
        }
    }

    /** Loops the preview clip from the start. */
    private static void restartPreview(Transition active, ClientAnimator animator) {
        active.seen = false;
        active.ticks = 0;
        active.restarts = 0;
        active.lastElapsed = 0.0f;
        animator.playAnimation(active.clip.get(), 0.0f);
    }

    /**
     * Clip finished. A finished holster hands over to the pending draw; otherwise the
     * transition layer is switched off.
     */
    private static void finish(State state, PlayerPatch<?> patch, ClientAnimator animator,
                               AnimationPlayer player) {
        // A finished holster with a pending item chains into its draw; when startUnholster finds
        // no draw clip, it has already cleared pendingDraw and active, and the cleanup below still
        // runs.
        Transition active = state.active;
        state.active = null;
        if (active != null && active.phase == Phase.HOLSTER && !state.pendingDraw.isEmpty()
                && startUnholster(state, patch, animator, state.pendingDraw)) {
            return;
        }
        state.pendingDraw = ItemStack.EMPTY;
        HolsterTuning.setSwitching(patch.getOriginal(), false);
        // Player is null when the clip was no longer found, so there is no layer to switch off.
        if (player != null) {
            Layer layer = layerOf(animator, player);
            if (layer != null && !layer.isOff()) {
                layer.off(patch);
            }
        }
    }

    /** Cancels the transition and switches its layer off. */
    private static void stop(State state, PlayerPatch<?> patch, ClientAnimator animator) {
        // State is cleared before any layer lookup, so callers see an idle state even if no
        // running clip is found.
        Transition active = state.active;
        state.active = null;
        state.pendingDraw = ItemStack.EMPTY;
        HolsterTuning.setSwitching(patch.getOriginal(), false);
        if (active == null) {
            return;
        }
        AnimationPlayer player = findPlayer(animator, active);
        Layer layer = player == null ? null : layerOf(animator, player);
        if (layer != null && !layer.isOff()) {
            layer.off(patch);
        }
    }

    /**
     * Aiming, shooting and reloading cut a draw short in update.
     */
    private static boolean isCombatMotion(LivingMotion motion) {
        return motion == LivingMotions.AIM || motion == LivingMotions.SHOT
                || motion == LivingMotions.RELOAD;
    }

    /** Render data for the weapon while a transition plays, or {@code null}. */
    public static RenderOverride getOverride(Entity entity, float partialTicks) {
        // Non-players, untracked players and idle players get no override.
        if (!(entity instanceof Player player)) return null;
        State state = STATES.get(player);
        if (state == null) return null;
        Transition active = state.active;
        if (active == null) return null;

        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        ClientAnimator animator = patch == null ? null : patch.getClientAnimator();
        AnimationPlayer animPlayer = animator == null ? null : findPlayer(animator, active);
        HolsterTuning.ClipTuning tuning = HolsterTuning.get(active.clip);
        float length = active.clip.get().get().getTotalTime();
        // Clamped to at least 0.01 so the fade divisions below never divide by zero.
        float travel = Math.max(0.01f, tuning.travelTime);
        float elapsed = 0.0f;
        float clipAlpha = 1.0f;
        float blend;
        if (animPlayer != null && !isLinking(animPlayer)) {
            elapsed = Mth.lerp(partialTicks, animPlayer.getPrevElapsedTime(),
                    animPlayer.getElapsedTime());
            float fade;
            if (active.phase == Phase.UNHOLSTER) {
                // Drawing: the weapon travels from the holster to the hand, starting travelLead before the hand-off
                fade = Mth.clamp((elapsed - (tuning.handOffTime - tuning.travelLead)) / travel, 0.0f, 1.0f);
                if (!active.preview) {
                    // Fade the hand adjustment out just before the clip finishes
                    float handBack = length - 0.2f;
                    // With a length of 1.0, handBack is 0.8, so the hand adjustment fades from
                    // 0.65 to 0.8 and is gone before the clip ends at 0.8.
                    clipAlpha = 1.0f - smooth(Mth.clamp((elapsed - (handBack - ADJUST_FADE)) / ADJUST_FADE,
                            0.0f, 1.0f));
                }
            } else {
                // Holstering: the weapon travels to the holster and arrives at the hand-off
                fade = Mth.clamp((elapsed - (tuning.handOffTime - travel)) / travel, 0.0f, 1.0f);
            }
            float s = smooth(fade);
            // A draw's blend rises with progress and a holster's falls, so 1 always means the
            // weapon is in hand.
            blend = active.phase == Phase.UNHOLSTER ? s : 1.0f - s;
        } else {
            // Clip not running yet: a draw starts holstered, a holster starts in hand
            blend = active.phase == Phase.UNHOLSTER ? 0.0f : 1.0f;
        }
        // No matrix when the clip has no hand adjustment or the adjustment has fully faded out.
        OpenMatrix4f handAdjust = tuning.hasHandAdjust() && clipAlpha > 0.0f
                ? tuning.handAdjust(elapsed, clipAlpha) : null;
        ItemStack main = player.getMainHandItem();
        if (active.phase == Phase.UNHOLSTER) {
            // The live main-hand stack is preferred when it still matches, so later changes to it
            // show during the draw.
            ItemStack moving = isSameWeapon(main, active.stack) ? main : active.stack;
            return new RenderOverride(moving, blend, ItemStack.EMPTY, handAdjust);
        }
        if (active.preview) {
            return new RenderOverride(main, blend, ItemStack.EMPTY, handAdjust);
        }
        // A real holster shows the outgoing weapon from its new hotbar slot, while the new
        // main-hand item is reported as stowed.
        return new RenderOverride(freshInventoryCopy(player, active.stack), blend, main, handAdjust);
    }

    /**
     * Hand fade progress: 1 is fully in hand, 0 is hidden. A draw fades in after the
     * weapon arrived, a holster fades out before the hand-off.
     */
    public static float handSwapProgress(Player player, float partialTicks) {
        // Untracked or idle players get 1, meaning the hand shows its item normally.
        State state = STATES.get(player);
        if (state == null || state.active == null) return 1.0f;
        Transition active = state.active;
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        ClientAnimator animator = patch == null ? null : patch.getClientAnimator();
        AnimationPlayer animPlayer = animator == null ? null : findPlayer(animator, active);
        boolean drawing = active.phase == Phase.UNHOLSTER;
        if (animPlayer == null || isLinking(animPlayer)) {
            // Clip not running yet: keep the starting state
            return drawing ? 0.0f : 1.0f;
        }
        HolsterTuning.ClipTuning tuning = HolsterTuning.get(active.clip);
        float total = active.clip.get().get().getTotalTime();
        float elapsed = Mth.lerp(partialTicks, animPlayer.getPrevElapsedTime(),
                animPlayer.getElapsedTime());
        if (drawing) {
            // Starts a short delay after the weapon reached the hand, finishing by the draw's end
            // 0.2 before the clip's end
            float start = Math.min(
                    tuning.handOffTime + Math.max(0.01f, tuning.travelTime) + HAND_SWAP_DELAY,
                    total - 0.2f - HAND_SWAP_TIME);
            return smooth(Mth.clamp((elapsed - start) / HAND_SWAP_TIME, 0.0f, 1.0f));
        }
        // Holster: fade out, ending just before the weapon starts travelling
        float end = Math.max(0.01f, tuning.handOffTime - Math.max(0.01f, tuning.travelTime) - 0.02f);
        float duration = Math.min(HAND_SWAP_TIME, end);
        return 1.0f - smooth(Mth.clamp((elapsed - (end - duration)) / duration, 0.0f, 1.0f));
    }

    /** Whether the main-hand item is hidden because a transition is running; the item renderers read it through RenderArsenalItemBase.hiddenByTransition. */
    public static boolean hidesMainHand(Entity entity) {
        // True for any running transition, the preview included.
        if (!(entity instanceof Player player)) return false;
        State state = STATES.get(player);
        return state != null && state.active != null;
    }

    /** Whether a transition is running. */
    public static boolean isBusy(Entity entity) {
        // Same condition as hidesMainHand.
        if (!(entity instanceof Player player)) return false;
        State state = STATES.get(player);
        return state != null && state.active != null;
    }

    /** Guns compare by gun id, other items by item and components; two empty stacks match. */
    public static boolean isSameWeapon(ItemStack a, ItemStack b) {
        // Example: two empty stacks match, and an empty stack against a full one does not.
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        if (a.getItem() != b.getItem()) return false;
        // Guns share one item, so only the gun id decides; other components of gun stacks are
        // ignored.
        if (a.getItem() instanceof ModernKineticGunItem gun) {
            return Objects.equals(gun.getGunId(a), gun.getGunId(b));
        }
        return ItemStack.isSameItemSameComponents(a, b);
    }

    /** The holstered weapon as it now sits in another hotbar slot, or the given stack. */
    private static ItemStack freshInventoryCopy(Player player, ItemStack stack) {
        // Scans the 9 hotbar slots and skips the main-hand stack by identity, so the item just
        // drawn is never returned as the one being holstered.
        for (int slot = 0; slot < 9; slot++) {
            ItemStack candidate = player.getInventory().getItem(slot);
            if (candidate != player.getMainHandItem() && isSameWeapon(candidate, stack)) {
                return candidate;
            }
        }
        return stack;
    }

    /**
     * firstWeaponSlot treats items as weapons when their Epic Fight renderer class name starts
     * with one of these prefixes.
     */
    private static final String[] WEAPON_RENDER_PREFIXES = {"org.zalnevo.epicarsenal."};

    /**
     * Hotbar slot left by the last holster press, or -1; it is shared by all players and not reset
     * when a world is left.
     */
    private static int lastHolsteredSlot = -1;

    /**
     * Holster key: with an item selected, switches to an empty hotbar slot; with an empty
     * slot selected, switches back to the last holstered slot or the first weapon.
     */
    private static void toggleHolster(Minecraft minecraft) {
        // Only the local player's selection is changed; tickPlayer then sees the new slot in its
        // key and animates the switch.
        if (minecraft.player == null) {
            return;
        }
        Inventory inventory = minecraft.player.getInventory();

        // non-empty selected slot → holster: select the first free hotbar slot
        if (!inventory.getSelected().isEmpty()) {
            int free = -1;
            for (int slot = 0; slot < Inventory.getSelectionSize(); slot++) {
                if (inventory.getItem(slot).isEmpty()) {
                    free = slot;
                    break;
                }
            }
            if (free < 0) {
                minecraft.player.displayClientMessage(
                        Component.literal("No empty hotbar slot to holster into"), true);
                return;
            }
            // Remembered so the next press on the empty slot can return to this item.
            lastHolsteredSlot = inventory.selected;
            inventory.selected = free;
            return;
        }

        // empty slot → unholster: re-select the slot that was holstered if it still holds an
        // item, otherwise the first weapon in the hotbar.
        int target = (lastHolsteredSlot >= 0 && lastHolsteredSlot < Inventory.getSelectionSize()
                && !inventory.getItem(lastHolsteredSlot).isEmpty())
                ? lastHolsteredSlot
                : firstWeaponSlot(inventory);
        // Target is -1 only when the remembered slot is unusable and no hotbar item has a matching
        // renderer.
        if (target < 0) {
            minecraft.player.displayClientMessage(
                    Component.literal("No weapon to unholster"), true);
            return;
        }
        inventory.selected = target;
    }

    /** Weapons are recognised by the package of their Epic Fight item renderer. */
    private static int firstWeaponSlot(Inventory inventory) {
        // Returns the lowest hotbar slot whose item qualifies, or -1.
        for (int slot = 0; slot < Inventory.getSelectionSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            RenderItemBase renderer = RenderEngine.getInstance().getItemRenderer(stack);
            if (renderer == null) {
                continue;
            }
            // The renderer's runtime class is checked, so a renderer subclass counts only if it
            // sits in a listed package.
            String rendererClass = renderer.getClass().getName();
            for (String packagePrefix : WEAPON_RENDER_PREFIXES) {
                if (rendererClass.startsWith(packagePrefix)) {
                    return slot;
                }
            }
        }
        return -1;
    }

    /** @param holster true previews the holster clip, false the unholster clip */
    public static void startPreview(HolsterSet.Clip clip, boolean holster) {
        // Previews only the local player, and a null clip does nothing.
        AbstractClientPlayer player = Minecraft.getInstance().player;
        if (player == null || clip == null) return;
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        ClientAnimator animator = patch == null ? null : patch.getClientAnimator();
        if (animator == null) return;
        State state = STATES.computeIfAbsent(player, ignored -> new State());
        // Any running transition is replaced by the preview without a follow-up draw, and the
        // switching flag is cleared.
        state.pendingDraw = ItemStack.EMPTY;
        HolsterTuning.setSwitching(player, false);
        previewTime = 0.0f;
        start(state, animator, new Transition(
                holster ? Phase.HOLSTER : Phase.UNHOLSTER, player.getMainHandItem(), clip, true));
    }

    /**
     * Resets the pause flag and HolsterTuning.previewSpeed even when there is no player or no
     * preview running.
     */
    public static void stopPreview() {
        AbstractClientPlayer player = Minecraft.getInstance().player;
        previewPaused = false;
        HolsterTuning.previewSpeed = 1.0f;
        if (player == null) {
            return;
        }
        State state = STATES.get(player);
        // A regular transition is left running; only a preview is stopped.
        if (state == null || state.active == null || !state.active.preview) {
            return;
        }
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        ClientAnimator animator = patch == null ? null : patch.getClientAnimator();
        if (animator != null) {
            stop(state, patch, animator);
        } else {
            // Without an animator there is no layer to switch off, so the state is just cleared.
            state.active = null;
        }
    }

    /**
     * True only for the local player's running preview.
     */
    public static boolean isPreviewing() {
        AbstractClientPlayer player = Minecraft.getInstance().player;
        State state = player == null ? null : STATES.get(player);
        return state != null && state.active != null && state.active.preview;
    }

    /**
     * Read by the editor; update checks this flag each tick.
     */
    public static boolean isPreviewPaused() {
        return previewPaused;
    }

    /** While paused, the preview clip is pinned to {@link #getPreviewTime()}. */
    public static void setPreviewPaused(boolean paused) {
        // Takes effect on the next tick, when update pins the clip or resumes mirroring it.
        previewPaused = paused;
    }

    /** Current time of the preview clip, or the pinned time while paused. */
    public static float getPreviewTime() {
        // While playing, this is refreshed each tick from the clip's elapsed time.
        return previewTime;
    }

    /** Sets the time a paused preview is pinned to. */
    public static void setPreviewTime(float time) {
        // Used only while paused; a playing preview overwrites it on its next tick.
        previewTime = time;
    }

    /** Smoothstep easing, used for the weapon blend and the hand fade. */
    private static float smooth(float x) {
        // Maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends, so blends start and
        // stop gently.
        return x * x * (3.0f - 2.0f * x);
    }

    /**
     * Builds the switch key from the item registry id, the gun id for guns and the selected slot
     * for the local player; other players get no slot part, so only item changes animate them.
     */
    private static String keyOf(Player player, ItemStack stack) {
        if (stack.isEmpty()) return "empty";
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        StringBuilder key = new StringBuilder(String.valueOf(itemId));
        if (stack.getItem() instanceof ModernKineticGunItem gun) {
            key.append('|').append(gun.getGunId(stack)); // guns share one item; the gun id tells them apart
        }
        if (player == Minecraft.getInstance().player) {
            key.append('#').append(player.getInventory().selected); // slot changes animate
        }
        return key.toString();
    }

    /** Finds the animation player running the transition's clip, including its link animation. */
    private static AnimationPlayer findPlayer(ClientAnimator animator, Transition transition) {
        // Clips are matched by registry name, not by object identity.
        ResourceLocation target = transition.clip.get().registryName();
        for (Layer layer : animator.getAllLayers()) {
            if (layer.isOff()) {
                continue;
            }
            AnimationPlayer player = layer.animationPlayer;
            AssetAccessor<? extends DynamicAnimation> current = player.getAnimation();
            if (current == null) {
                continue;
            }
            // A link animation leads into the real clip.
            AssetAccessor<?> real = isLinking(player) ? player.getRealAnimation() : current;
            if (real != null && target.equals(real.registryName())) {
                return player;
            }
        }
        return null;
    }

    /**
     * Matches by identity, giving the layer that owns the given player, or null.
     */
    private static Layer layerOf(ClientAnimator animator, AnimationPlayer player) {
        for (Layer layer : animator.getAllLayers()) {
            if (layer.animationPlayer == player) {
                return layer;
            }
        }
        return null;
    }

    /** Whether the player is still in the link animation that precedes its clip. */
    private static boolean isLinking(AnimationPlayer player) {
        // A missing animation or asset counts as not linking.
        AssetAccessor<? extends DynamicAnimation> current = player.getAnimation();
        return current != null && current.get() != null && current.get().isLinkAnimation();
    }
}

/*
 * Hooks TaCZ gun events into Epic Fight animations on the server, and hides the vanilla crosshair
 * on the client. Melee, fire and reload events are cancelled while the shooter's Epic Fight state
 * is in an action. Otherwise they play the matching living-motion animation, synchronized to
 * clients. A crawling pose skips those animations, and for melee it cancels the event outright.
 * Each accepted shot stamps the game tick and advances a per-style parity counter in the player's
 * persistent data, then logs the resulting state. The crosshair handler runs for each GUI layer
 * and keeps a compatibility module's suppression flag in step with the vanilla decision.
 */
package org.zalnevo.epicarsenal.event;

import com.mojang.logging.LogUtils;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunMeleeEvent;
import com.tacz.guns.api.event.common.GunReloadEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.zalnevo.epicarsenal.compat.crosshair.CustomCrosshairCompat;
import org.zalnevo.epicarsenal.epicfight.EpicArsenalAnimations;
import org.zalnevo.epicarsenal.epicfight.GunStyles;
import org.zalnevo.epicarsenal.epicfight.item.GunCapability;
import org.slf4j.Logger;

import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@EventBusSubscriber(modid = "epicarsenal", bus = EventBusSubscriber.Bus.GAME)
public class ForgeEvent {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static boolean isDodgeDown = false;
    /**
     * Written for every accepted shot from any living shooter with an Epic Fight patch, not only
     * players.
     */
    private static final String TAG_LAST_SHOT_TICK = "epicarsenal:lastShotTick";
    /**
     * Parity flags: true when the style family's shot count is even.
     */
    private static final String TAG_ALT_PISTOL_SHOT = "epicarsenal:alt_pistol_shot";
    private static final String TAG_ALT_SHOTGUN_SHOT = "epicarsenal:alt_shotgun_shot";
    private static final String TAG_ALT_DUAL_PISTOL_SHOT = "epicarsenal:alt_dual_pistol_shot";
    /**
     * Running shot counts per style family, read as 0 when absent, so the first counted shot
     * stores 1.
     */
    private static final String TAG_ALT_PISTOL_SEQ = "epicarsenal:alt_pistol_seq";
    private static final String TAG_ALT_SHOTGUN_SEQ = "epicarsenal:alt_shotgun_seq";
    private static final String TAG_ALT_DUAL_PISTOL_SEQ = "epicarsenal:alt_dual_pistol_seq";
    /**
     * Game tick of the latest counted shot for each style family.
     */
    private static final String TAG_ALT_PISTOL_LAST = "epicarsenal:alt_pistol_last";
    private static final String TAG_ALT_SHOTGUN_LAST = "epicarsenal:alt_shotgun_last";
    private static final String TAG_ALT_DUAL_PISTOL_LAST = "epicarsenal:alt_dual_pistol_last";

    @SubscribeEvent
    public static void onItemUse(PlayerInteractEvent.RightClickItem event) {
    }
    /**
     * The side check comes before everything else, so clients make no cancel decision. The crawl
     * check comes before the patch check, so crawling cancels melee even for a shooter without a
     * patch.
     */
    @SubscribeEvent
    public static void playMeleeAnimation(GunMeleeEvent event) {
        LivingEntityPatch<?> shooterPatch = EpicFightCapabilities.getEntityPatch(event.getShooter(), LivingEntityPatch.class);
        if (event.getShooter().level().isClientSide) return;
        if (epicarsenal$isPronePose(event.getShooter())) {
            event.setCanceled(true);
            return;
        }
        if (shooterPatch != null) {
            // The following isCanceled check also honours a cancel made by an earlier listener, so
            // no animation plays in either case.
            if (shooterPatch.getEntityState().inaction()) {
                event.setCanceled(true);
            }
            if (!event.isCanceled()) {
                // Uses the animation mapped to the DIGGING motion, with PISTOL_MELEE as the
                // default, and starts it at transition time 0.
                shooterPatch.playAnimationSynchronized(shooterPatch.getAnimator().getLivingAnimation(LivingMotions.DIGGING, EpicArsenalAnimations.PISTOL_MELEE), 0);
            }
        }
    }
    /**
     * Has no side check, so it cancels on both sides. A shooter without a patch may always shoot.
     */
    @SubscribeEvent
    public static void cancelShoot(GunShootEvent event) {
        LivingEntityPatch<?> shooterPatch = EpicFightCapabilities.getEntityPatch(event.getShooter(), LivingEntityPatch.class);
        if (shooterPatch != null && shooterPatch.getEntityState().inaction()) {
            event.setCanceled(true);
        }
    }
    @SubscribeEvent
    public static void playFireAnimation(GunFireEvent event) {
        LivingEntityPatch<?> shooterPatch = EpicFightCapabilities.getEntityPatch(event.getShooter(), LivingEntityPatch.class);
        if (event.getShooter().level().isClientSide) return;
        if (shooterPatch != null){

            if (shooterPatch.getEntityState().inaction()) {
                event.setCanceled(true);
            }
            if (!event.isCanceled()) {
                // The tick and sequence are recorded before the crawl check, so shots fired while
                // crawling still count toward alternation; only the animation is skipped.
                long shotTick = event.getShooter().level().getGameTime();
                event.getShooter().getPersistentData().putLong(TAG_LAST_SHOT_TICK, shotTick);
                // The style is taken from the main-hand stack, even if the shot came from another
                // hand.
                epicarsenal$advanceAltSequence(event.getShooter().getMainHandItem(), event.getShooter(), shotTick);
                // Runs after the advance, so the logged counters are the post-increment values.
                epicarsenal$logFireState(event.getShooter().getMainHandItem(), event.getShooter(), shotTick);
                if (epicarsenal$isPronePose(event.getShooter())) return;
                shooterPatch.playAnimationSynchronized(shooterPatch.getAnimator().getLivingAnimation(LivingMotions.SHOT, EpicArsenalAnimations.PISTOL_SHOOT), 0);
            }
        }
    }
    @SubscribeEvent
    public static void playReloadAnimation(GunReloadEvent event) {
        LivingEntityPatch<?> shooterPatch = EpicFightCapabilities.getEntityPatch(event.getEntity(), LivingEntityPatch.class);
        if (event.getEntity().level().isClientSide) return;
        if (shooterPatch != null) {
            if (shooterPatch.getEntityState().inaction()) {
                event.setCanceled(true);
            }
            if (!event.isCanceled()) {
                // Unlike melee, crawling does not cancel the reload; it only suppresses the
                // animation.
                if (epicarsenal$isPronePose(event.getEntity())) return;
                shooterPatch.playAnimationSynchronized(shooterPatch.getAnimator().getLivingAnimation(LivingMotions.RELOAD, EpicArsenalAnimations.PISTOL_RELOAD), 0);
            }
        }

    }
    

    /**
     * Runs for every GUI layer on every rendered frame at the highest priority, so the
     * compatibility flag is refreshed constantly and the cancel happens before lower-priority
     * listeners.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    @OnlyIn(Dist.CLIENT)
    public static void disableDefaultOverlay(RenderGuiLayerEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        // With no player, for example on a menu screen, suppression is cleared so the
        // compatibility crosshair is not left hidden.
        if (mc.player == null) {
            CustomCrosshairCompat.syncSuppressed(false);
            return;
        }

        ItemStack mainHand = mc.player.getItemInHand(InteractionHand.MAIN_HAND);
        boolean holdingTacZGun = mainHand.getItem() instanceof ModernKineticGunItem;
        boolean inFirstPerson = mc.options.getCameraType().isFirstPerson();
        EpicFightCameraAPI api = EpicFightCameraAPI.getInstance();
        // Epic Fight's TPS mode counts as third person even when the vanilla camera reports first
        // person. A missing API instance counts as not-TPS.
        boolean epicFightThirdPerson = api != null && api.isTPSMode() && !api.isFirstPerson();
        // Example: a TaCZ gun with a vanilla first-person camera and TPS off gives true. The same
        // setup with TPS on and the API not in first person gives false, and the crosshair stays.
        boolean suppressCrosshair = holdingTacZGun && inFirstPerson && !epicFightThirdPerson;

        CustomCrosshairCompat.syncSuppressed(suppressCrosshair);

        if (suppressCrosshair) {
            // Only the vanilla crosshair layer is cancelled; every other layer renders normally.
            if (event.getName().equals(VanillaGuiLayers.CROSSHAIR)) {
                event.setCanceled(true);
            }
        }
    }
    /**
     * Only players are tracked. Example: for a pistol, the counter goes 0→1 and the flag is false,
     * then 1→2 and the flag is true. Parity stays correct past overflow, because MAX_VALUE (odd)
     * wraps to MIN_VALUE (even).
     */
    private static void epicarsenal$advanceAltSequence(ItemStack stack, LivingEntity shooter, long shotTick) {
        if (!(shooter instanceof Player player)) return;
        GunStyles style = GunCapability.getGunStyle(stack);
        // Base and ALT variants share one counter. Any style outside these three families leaves
        // every counter untouched.
        if (style == GunStyles.PISTOL || style == GunStyles.PISTOL_ALT) {
            int seq = player.getPersistentData().getInt(TAG_ALT_PISTOL_SEQ) + 1;
            player.getPersistentData().putInt(TAG_ALT_PISTOL_SEQ, seq);
            player.getPersistentData().putBoolean(TAG_ALT_PISTOL_SHOT, (seq & 1) == 0);
            player.getPersistentData().putLong(TAG_ALT_PISTOL_LAST, shotTick);
        } else if (style == GunStyles.SHOTGUN || style == GunStyles.SHOTGUN_ALT) {
            int seq = player.getPersistentData().getInt(TAG_ALT_SHOTGUN_SEQ) + 1;
            player.getPersistentData().putInt(TAG_ALT_SHOTGUN_SEQ, seq);
            player.getPersistentData().putBoolean(TAG_ALT_SHOTGUN_SHOT, (seq & 1) == 0);
            player.getPersistentData().putLong(TAG_ALT_SHOTGUN_LAST, shotTick);
        } else if (style == GunStyles.DUAL_PISTOL || style == GunStyles.DUAL_PISTOL_ALT) {
            int seq = player.getPersistentData().getInt(TAG_ALT_DUAL_PISTOL_SEQ) + 1;
            player.getPersistentData().putInt(TAG_ALT_DUAL_PISTOL_SEQ, seq);
            player.getPersistentData().putBoolean(TAG_ALT_DUAL_PISTOL_SHOT, (seq & 1) == 0);
            player.getPersistentData().putLong(TAG_ALT_DUAL_PISTOL_LAST, shotTick);
        }
    }
    /**
     * Logs the item id, the base and resolved styles, and all three counters and flags for each
     * accepted player shot.
     */
    private static void epicarsenal$logFireState(ItemStack stack, LivingEntity shooter, long shotTick) {
        if (!(shooter instanceof Player player)) return;
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        GunStyles baseStyle = GunCapability.getGunStyle(stack);
        GunStyles resolvedStyle = GunCapability.getAlternatingStyleForStack(stack, player);
        LOGGER.info("[EpicArsenal-Debug] shotAlt post item={} shotTick={} baseStyle={} resolvedStyle={} pistol(seq={},alt={}) shotgun(seq={},alt={}) dualPistol(seq={},alt={})",
                key,
                shotTick,
                baseStyle,
                resolvedStyle,
                player.getPersistentData().getInt(TAG_ALT_PISTOL_SEQ),
                player.getPersistentData().getBoolean(TAG_ALT_PISTOL_SHOT),
                player.getPersistentData().getInt(TAG_ALT_SHOTGUN_SEQ),
                player.getPersistentData().getBoolean(TAG_ALT_SHOTGUN_SHOT),
                player.getPersistentData().getInt(TAG_ALT_DUAL_PISTOL_SEQ),
                player.getPersistentData().getBoolean(TAG_ALT_DUAL_PISTOL_SHOT));
    }

    /**
     * Detects crawling: the SWIMMING pose while not actually swimming. A null entity counts as not
     * prone.
     */
    private static boolean epicarsenal$isPronePose(LivingEntity entity) {
        if (entity == null || entity.isSwimming()) return false;
        return entity.getPose() == Pose.SWIMMING;
    }

}

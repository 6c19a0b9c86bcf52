/*
 * Picks the Epic Fight style and living motion for a held gun, and reads its fire rate and reload
 * time from the gun's data. getGunStyle resolves a base style in a fixed order: a configured id
 * list for the item's registry key, then the gun id, then the gun index's type string, and RIFLE
 * as the last resort. Hits are cached in gunCapabilityStylesMap and gunTypeStylesMap. getStyle and
 * getAlternatingStyleForStack then promote the base style to a dual style when both hands hold the
 * same gun. For pistol, shotgun and dual-pistol styles, they also swap in an alternate style on
 * every second shot, counted through the player's persistent data.
 */
package org.zalnevo.epicarsenal.epicfight.item;

import com.mojang.logging.LogUtils;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.api.item.nbt.GunItemDataAccessor;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.item.ModernKineticGunScriptAPI;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunReloadData;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.epicfight.EpicArsenalAnimations;
import org.zalnevo.epicarsenal.epicfight.GunStyles;
import org.slf4j.Logger;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

public class GunCapability extends WeaponCapability {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String TAG_LAST_SHOT_TICK = "epicarsenal:lastShotTick";
    private static final String TAG_ALT_PISTOL_SHOT = "epicarsenal:alt_pistol_shot";
    private static final String TAG_ALT_SHOTGUN_SHOT = "epicarsenal:alt_shotgun_shot";
    private static final String TAG_ALT_DUAL_PISTOL_SHOT = "epicarsenal:alt_dual_pistol_shot";
    private static final String TAG_ALT_PISTOL_SEQ = "epicarsenal:alt_pistol_seq";
    private static final String TAG_ALT_SHOTGUN_SEQ = "epicarsenal:alt_shotgun_seq";
    private static final String TAG_ALT_DUAL_PISTOL_SEQ = "epicarsenal:alt_dual_pistol_seq";
    private static final String TAG_ALT_PISTOL_LAST = "epicarsenal:alt_pistol_last";
    private static final String TAG_ALT_SHOTGUN_LAST = "epicarsenal:alt_shotgun_last";
    private static final String TAG_ALT_DUAL_PISTOL_LAST = "epicarsenal:alt_dual_pistol_last";
    private static final String TAG_CLIENT_LAST_SHOT_TICK = "epicarsenal:lastShotTickClient";
    // Ticks the AIM pose is kept after the last locally seen shot.
    private static final int POST_SHOT_AIM_LINGER_TICKS = 10;

    protected GunCapability(Builder builder) {
        super(builder);
    }

    /**
     * Cache from item or gun id to style, filled by the configured-list scan; nothing in this class
     * removes entries, so an id keeps its first resolved style.
     */
    public static final Map<String, GunStyles> gunCapabilityStylesMap = new HashMap<>();
    /** Cache from gun id to the style derived from the gun's type, kept apart from configured styles. */
    private static final Map<String, GunStyles> gunTypeStylesMap = new HashMap<>();
    /**
     * Exact matches on the normalized type string are tried before the substring rules, so "rpg"
     * resolves to PISTOL here even though the substring rule further down would give LAUNCHER.
     */
    private static final Map<String, GunStyles> defaultMap = Map.of(
            "pistol", GunStyles.PISTOL,
            "sniper", GunStyles.BOLT_ACTION,
            "rifle", GunStyles.RIFLE,
            "shotgun", GunStyles.SHOTGUN,
            "smg", GunStyles.SMG,
            "rpg", GunStyles.PISTOL,
            "mg", GunStyles.RIFLE
    );

    /**
     * Returns null for null or empty ids and for ids in no configured list; misses are not cached,
     * so each miss rescans every list. If an id appears in several lists, the first list the key
     * set yields wins and is cached.
     */
    private static GunStyles getStyleFromConfiguredId(String itemId) {
        if (itemId == null || itemId.isEmpty()) {
            return null;
        }
        if (gunCapabilityStylesMap.containsKey(itemId)) {
            return gunCapabilityStylesMap.get(itemId);
        }
        for (ModConfigSpec.ConfigValue<List<? extends String>> list : EpicArsenalConfig.stylesMap.keySet()) {
            for (String s : list.get()) {
                if (itemId.equals(s)) {
                    GunStyles result = EpicArsenalConfig.stylesMap.get(list);
                    gunCapabilityStylesMap.put(itemId, result);
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * The registry key is checked first so a config entry for the item itself overrides any gun id
     * it hosts. Items that are not ModernKineticGunItem, or guns with no index, fall back to
     * RIFLE.
     */
    public static GunStyles getGunStyle(ItemStack itemStack) {
        ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(itemStack.getItem());
        if (itemKey != null) {
            GunStyles explicit = getStyleFromConfiguredId(itemKey.toString());
            if (explicit != null) {
                return explicit;
            }
        }

        if (!(itemStack.getItem() instanceof ModernKineticGunItem gunItem)) {
            return GunStyles.RIFLE;
        }

        String gunId = gunItem.getGunId(itemStack).toString();

        // Styles derived from the gun type are cached at the caching step below, so repeat calls
        // for the same gun id return here without touching the gun index.
        if (gunTypeStylesMap.containsKey(gunId)) {
            return gunTypeStylesMap.get(gunId);
        }

        GunStyles explicit = getStyleFromConfiguredId(gunId);
        if (explicit != null) {
            return explicit;
        }

        // The script API is used only to reach the gun's index for its type string.
        ModernKineticGunScriptAPI api = new ModernKineticGunScriptAPI();
        api.setItemStack(itemStack);
        CommonGunIndex gunIndex = api.getGunIndex();

        if (gunIndex == null) {
            return GunStyles.RIFLE;
        }

        // Caching the type-derived style under the gun id makes later calls stop at the cache
        // check above.
        GunStyles typedStyle = epicarsenal$resolveDefaultStyleFromGunType(gunIndex.getType());
        if (typedStyle != null) {
            gunTypeStylesMap.put(gunId, typedStyle);
            return typedStyle;
        }

        return GunStyles.RIFLE;
    }

    /**
     * Returns null for null or blank types, letting the caller fall back to RIFLE. Example: "
     * Machine-Gun " normalizes to "machine_gun", misses the exact map, passes the SMG, shotgun and
     * sniper checks, and matches the rifle rule. Order matters: "submachine_gun" hits the SMG rule
     * first.
     */
    private static GunStyles epicarsenal$resolveDefaultStyleFromGunType(String rawType) {
        if (rawType == null || rawType.isBlank()) {
            return null;
        }
        String normalized = rawType.trim().toLowerCase(Locale.ROOT).replace('-', '_');

        GunStyles mapped = defaultMap.get(normalized);
        if (mapped != null) {
            return mapped;
        }

        if (normalized.contains("smg") || normalized.contains("submachine") || normalized.contains("machine_pistol") || normalized.contains("machinepistol")) {
            return GunStyles.SMG;
        }
        if (normalized.contains("shotgun")) {
            return GunStyles.SHOTGUN;
        }
        if (normalized.contains("sniper") || normalized.contains("bolt")) {
            return GunStyles.BOLT_ACTION;
        }
        // "mg" must equal the whole string, so types like "minigun" or "smg" are not caught here.
        if (normalized.contains("rifle") || normalized.contains("assault") || normalized.contains("carbine") || normalized.contains("dmr") || normalized.equals("mg") || normalized.contains("machine_gun")) {
            return GunStyles.RIFLE;
        }
        if (normalized.contains("launcher") || normalized.contains("rocket") || normalized.contains("rpg")) {
            return GunStyles.LAUNCHER;
        }
        if (normalized.contains("minigun")) {
            return GunStyles.MINIGUN;
        }
        if (normalized.contains("pistol") || normalized.contains("handgun")) {
            return GunStyles.PISTOL;
        }
        return null;
    }

    /**
     * Empty or null stacks give false. Checks the registry key and then the gun id through
     * getStyleFromConfiguredId, but never falls back to the gun type.
     */
    public static boolean hasExplicitConfiguredStyle(ItemStack itemStack) {
        if (itemStack == null || itemStack.isEmpty()) {
            return false;
        }
        ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(itemStack.getItem());
        if (itemKey != null && getStyleFromConfiguredId(itemKey.toString()) != null) {
            return true;
        }
        if (!(itemStack.getItem() instanceof ModernKineticGunItem gunItem)) {
            return false;
        }
        String gunId = gunItem.getGunId(itemStack).toString();
        return getStyleFromConfiguredId(gunId) != null;
    }

    /**
     * Without a player only the base style is returned; otherwise dual promotion runs before
     * alternation, so dual pistols alternate with their own tags.
     */
    public static GunStyles getAlternatingStyleForStack(ItemStack stack, Player player) {
        GunStyles base = getGunStyle(stack);
        if (player == null) {
            return base;
        }
        base = epicarsenal$applyDualWield(base, player);
        return epicarsenal$applyAltShotStyle(base, player);
    }

    /**
     * The style always follows the main-hand item; the alternating shot style applies only when
     * the entity is a Player.
     */
    @Override
    public Style getStyle(LivingEntityPatch<?> entityPatch) {
        GunStyles base = epicarsenal$applyDualWield(
                getGunStyle(entityPatch.getOriginal().getItemInHand(InteractionHand.MAIN_HAND)),
                entityPatch.getOriginal());
        if (entityPatch.getOriginal() instanceof Player player) {
            return epicarsenal$applyAltShotStyle(base, player);
        }
        return base;
    }

    /**
     * For dual pistols, the idle motion is swapped for DUAL_RIFLE_IDLE on a copy, so the map
     * returned by the superclass is left untouched. The PISTOL check uses the base style before
     * dual promotion.
     */
    @Override
    public Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(LivingEntityPatch<?> entityPatch, InteractionHand hand) {
        Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> modifiers = super.getLivingMotionModifier(entityPatch, hand);
        LivingEntity entity = entityPatch.getOriginal();
        if (modifiers != null && isDualWielding(entity) && getGunStyle(entity.getMainHandItem()) == GunStyles.PISTOL) {
            Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> manualDual = new HashMap<>(modifiers);
            manualDual.put(LivingMotions.IDLE, EpicArsenalAnimations.DUAL_RIFLE_IDLE);
            modifiers = manualDual;
        }
        return modifiers;
    }

    /**
     * Priority runs prone, then reload, then shot, then aim, then the default. A prone entity
     * always gets the default motion. While the shoot cooldown is positive, the tick is stamped
     * and SHOT is returned. Afterwards AIM lingers: with a stamp at tick 100, ticks 101 to 110
     * still give AIM and tick 111 falls through. A missing stamp reads as 0 and is excluded by the
     * > 0 guard.
     */
    @Override
    public LivingMotion getLivingMotion(LivingEntityPatch<?> entityPatch, InteractionHand hand) {
        if (epicarsenal$isPronePose(entityPatch.getOriginal())) {
            return super.getLivingMotion(entityPatch, hand);
        }
        if (entityPatch.getOriginal() instanceof IGunOperator gunOperator) {
            if (gunOperator.getSynReloadState().getCountDown() > 0L) {
                return LivingMotions.RELOAD;
            }
            long nowTick = entityPatch.getOriginal().level().getGameTime();
            if (gunOperator.getSynShootCoolDown() > 0L) {
                entityPatch.getOriginal().getPersistentData().putLong(TAG_CLIENT_LAST_SHOT_TICK, nowTick);
                return LivingMotions.SHOT;
            } else {
                long lastShotTick = entityPatch.getOriginal().getPersistentData().getLong(TAG_CLIENT_LAST_SHOT_TICK);
                boolean lingerShotAim = lastShotTick > 0L && (nowTick - lastShotTick) <= POST_SHOT_AIM_LINGER_TICKS;
                if (gunOperator.getSynIsAiming() || lingerShotAim) {
                    return LivingMotions.AIM;
                }
            }
        }
        return super.getLivingMotion(entityPatch, hand);
    }

    /**
     * Converts the gun data's shot interval in milliseconds to shots per second, for example 100
     * ms gives 10.0. Returns 0 when there is no gun index or the interval is not positive.
     */
    public double getActualFireRatePerSecond(ItemStack gunStack, LivingEntity shooter) {
        ModernKineticGunScriptAPI api = new ModernKineticGunScriptAPI();
        api.setItemStack(gunStack);
        api.setShooter(shooter);
        CommonGunIndex gunIndex = api.getGunIndex();
        if (gunIndex == null) {
            return 0;
        }
        GunData gunData = gunIndex.getGunData();
        FireMode currentFireMode = getFireMode(gunStack);
        long shootIntervalMs = gunData.getShootInterval(shooter, currentFireMode, gunStack);
        if (shootIntervalMs <= 0) {
            return 0;
        }
        return 1000.0 / shootIntervalMs;
    }

    /**
     * Items that do not expose gun data report UNKNOWN, which is then passed as is to the interval
     * lookup.
     */
    public FireMode getFireMode(ItemStack gunStack) {
        if (gunStack.getItem() instanceof GunItemDataAccessor dataAccessor) {
            return dataAccessor.getFireMode(gunStack);
        }
        return FireMode.UNKNOWN;
    }

    /**
     * Chooses the empty or tactical reload by whether a round is in the barrel, then adds the feed
     * and cooldown times for that case, in the gun data's own units. Returns 1 when the gun has no
     * index.
     */
    public double getReloadTimesFromItem(ItemStack gunStack, LivingEntity shooter) {
        ModernKineticGunScriptAPI api = new ModernKineticGunScriptAPI();
        api.setItemStack(gunStack);
        api.setShooter(shooter);
        boolean isEmptyReload = !api.hasAmmoInBarrel();
        CommonGunIndex gunIndex = api.getGunIndex();
        if (gunIndex == null) {
            return 1;
        }
        GunData gunData = gunIndex.getGunData();
        GunReloadData reloadData = gunData.getReloadData();
        double emptyReloadTime = reloadData.getFeed().getEmptyTime() + reloadData.getCooldown().getEmptyTime();
        double tacticalReloadTime = reloadData.getFeed().getTacticalTime() + reloadData.getCooldown().getTacticalTime();
        if (isEmptyReload) {
            return emptyReloadTime;
        } else {
            return tacticalReloadTime;
        }
    }

    /**
     * Returns the effective style including dual wield variants.
     */
    public static GunStyles getEffectiveStyle(ItemStack stack, LivingEntity entity) {
        return epicarsenal$applyDualWield(getGunStyle(stack), entity);
    }

    /**
     * Keeps the base style unless both hands hold the same gun and that style has a dual variant.
     */
    private static GunStyles epicarsenal$applyDualWield(GunStyles baseStyle, LivingEntity entity) {
        if (entity == null || !isHoldingSameGunInBothHands(entity)) {
            return baseStyle;
        }
        GunStyles dualStyle = epicarsenal$dualStyleFor(baseStyle, entity.getMainHandItem());
        return dualStyle != null ? dualStyle : baseStyle;
    }

    /**
     * PISTOL becomes DUAL_PISTOL and SMG becomes DUAL_RIFLE. A shotgun becomes DUAL_RIFLE only
     * when sawn-off. Every other style returns null, meaning no dual variant.
     */
    private static GunStyles epicarsenal$dualStyleFor(GunStyles baseStyle, ItemStack mainHand) {
        return switch (baseStyle) {
            case PISTOL    -> GunStyles.DUAL_PISTOL;
            case SMG       -> GunStyles.DUAL_RIFLE;
            case SHOTGUN   -> epicarsenal$isSawnOff(mainHand) ? GunStyles.DUAL_RIFLE : null;
            default        -> null;
        };
    }

    /**
     * True if the entity is currently holding an actual MODERN dual-wielded gun set.
     */
    public static boolean isDualWielding(LivingEntity entity) {
        if (entity == null || !isHoldingSameGunInBothHands(entity)) return false;
        ItemStack main = entity.getMainHandItem();
        if (!(main.getItem() instanceof ModernKineticGunItem)) return false;
        return epicarsenal$dualStyleFor(getGunStyle(main), main) != null;
    }

    /** Shotgun ids treated as sawn-off, which dual wield with the dual-rifle style. */
    private static final Set<String> SAWN_OFF_GUN_IDS = Set.of(
            "create_armorer:shotgun_db_stone"
    );

    /**
     * Uses the gun id for modern guns and the registry key otherwise, lower-cased. Matches the
     * listed ids or any id containing "sawn" or "sawed", for example "x:sawed_off".
     */
    private static boolean epicarsenal$isSawnOff(ItemStack stack) {
        String id = (stack.getItem() instanceof ModernKineticGunItem g)
                ? g.getGunId(stack).toString()
                : String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        id = id.toLowerCase(Locale.ROOT);
        return SAWN_OFF_GUN_IDS.contains(id) || id.contains("sawn") || id.contains("sawed");
    }

    /**
     * Both stacks must be non-empty and of the same Item. For ModernKineticGunItem, one Item can
     * carry different guns, so the gun ids must match too. Any other matching pair of items counts
     * as the same gun.
     */
    public static boolean isHoldingSameGunInBothHands(LivingEntity entity) {
        ItemStack main = entity.getMainHandItem();
        ItemStack off = entity.getOffhandItem();
        if (main.isEmpty() || off.isEmpty() || main.getItem() != off.getItem()) {
            return false;
        }
        if (main.getItem() instanceof ModernKineticGunItem gunItem) {
            return gunItem.getGunId(main).equals(gunItem.getGunId(off));
        }
        return true;
    }

    /**
     * Ticks after the last shot during which the alternate style may still show: 24 for pistols, 6
     * for shotguns, 12 for dual pistols and 3 for the rest.
     */
    private static int epicarsenal$shotHoldTicks(Style style) {
        if (style == GunStyles.PISTOL || style == GunStyles.PISTOL_ALT) return 24;
        if (style == GunStyles.SHOTGUN || style == GunStyles.SHOTGUN_ALT) return 6;
        if (style == GunStyles.DUAL_PISTOL || style == GunStyles.DUAL_PISTOL_ALT) return 12;
        return 3;
    }

    /**
     * The shot window uses the base style's hold ticks and the shared last-shot tick from
     * persistent data. For each of the three alternating styles, the sync runs before the flag is
     * read, so the flag already reflects the newest shot. Other styles pass through unchanged.
     */
    private static GunStyles epicarsenal$applyAltShotStyle(GunStyles baseStyle, Player player) {
        if (player == null || player.level() == null) return baseStyle;
        boolean shooting = false;
        if (player instanceof IGunOperator gunOperator) {
            shooting = gunOperator.getSynShootCoolDown() > 0L;
        }
        long lastShotTick = player.getPersistentData().getLong(TAG_LAST_SHOT_TICK);
        long now = player.level().getGameTime();
        boolean inShotWindow = lastShotTick > 0L && (now - lastShotTick) <= epicarsenal$shotHoldTicks(baseStyle);

        if (baseStyle == GunStyles.PISTOL) {
            epicarsenal$syncAlternationFromShotTick(player, TAG_ALT_PISTOL_LAST, TAG_ALT_PISTOL_SEQ, TAG_ALT_PISTOL_SHOT);
            return epicarsenal$resolveAlternatingShot(baseStyle, GunStyles.PISTOL_ALT,
                    player.getPersistentData().getBoolean(TAG_ALT_PISTOL_SHOT), shooting, inShotWindow);
        }
        if (baseStyle == GunStyles.SHOTGUN) {
            epicarsenal$syncAlternationFromShotTick(player, TAG_ALT_SHOTGUN_LAST, TAG_ALT_SHOTGUN_SEQ, TAG_ALT_SHOTGUN_SHOT);
            return epicarsenal$resolveAlternatingShot(baseStyle, GunStyles.SHOTGUN_ALT,
                    player.getPersistentData().getBoolean(TAG_ALT_SHOTGUN_SHOT), shooting, inShotWindow);
        }
        if (baseStyle == GunStyles.DUAL_PISTOL) {
            epicarsenal$syncAlternationFromShotTick(player, TAG_ALT_DUAL_PISTOL_LAST, TAG_ALT_DUAL_PISTOL_SEQ, TAG_ALT_DUAL_PISTOL_SHOT);
            return epicarsenal$resolveAlternatingShot(baseStyle, GunStyles.DUAL_PISTOL_ALT,
                    player.getPersistentData().getBoolean(TAG_ALT_DUAL_PISTOL_SHOT), shooting, inShotWindow);
        }
        return baseStyle;
    }

    /**
     * Outside the window and with no active cooldown, the base style is returned, so an idle
     * player never stays in the alternate style.
     */
    private static GunStyles epicarsenal$resolveAlternatingShot(GunStyles baseStyle, GunStyles altStyle, boolean baseAlt, boolean shooting, boolean inShotWindow) {
        if (!inShotWindow && !shooting) {
            return baseStyle;
        }
        return baseAlt ? altStyle : baseStyle;
    }
    /**
     * Prone means the SWIMMING pose while not actually swimming, as when crawling.
     */
    private static boolean epicarsenal$isPronePose(LivingEntity entity) {
        return entity != null && !entity.isSwimming() && entity.getPose() == Pose.SWIMMING;
    }
    /**
     * Advances the per-style shot counter once per new last-shot tick. A tick already recorded
     * under lastKey, or no tick at all, returns early, so calling this every frame counts each
     * shot once. Example: a stored seq of 3 becomes 4, which is even, so alt is true. Each style
     * keeps its own keys and its own count.
     */
    private static void epicarsenal$syncAlternationFromShotTick(Player player, String lastKey, String seqKey, String altKey) {
        long lastShotTick = player.getPersistentData().getLong(TAG_LAST_SHOT_TICK);
        long seenShotTick = player.getPersistentData().getLong(lastKey);
        if (lastShotTick <= 0L || lastShotTick == seenShotTick) {
            return;
        }
        int seq = player.getPersistentData().getInt(seqKey) + 1;
        boolean alt = (seq & 1) == 0; // seq 2,4,6... => alt
        player.getPersistentData().putInt(seqKey, seq);
        player.getPersistentData().putBoolean(altKey, alt);
        player.getPersistentData().putLong(lastKey, lastShotTick);
        ResourceLocation itemKey = BuiltInRegistries.ITEM.getKey(player.getMainHandItem().getItem());
        // Logs every counted shot at info level along with the main-hand item key.
        LOGGER.info("[EpicArsenal-Debug] altSync item={} lastShotTick={} seqKey={} seq={} altKey={} alt={}", itemKey, lastShotTick, seqKey, seq, altKey, alt);
    }
}

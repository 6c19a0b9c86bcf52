/*
 * Defines five Epic Fight weapon capability presets and registers each one under a key in the
 * epicarsenal namespace. Each preset is a function from an item to a newly built capability
 * builder. None of the five reads its item argument, so every item sharing a preset gets the same
 * animation setup. The gun, throwable and knife presets start from WeaponCapability.builder() and
 * bind animations per style and living motion. The bow and crossbow presets start from
 * RangedWeaponCapability.builder() and bind animations per motion alone. register is the only
 * method and ties the presets to the registry event it is handed.
 */
package org.zalnevo.epicarsenal.epicfight.item;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.zalnevo.epicarsenal.epicfight.EpicArsenalAnimations;
import org.zalnevo.epicarsenal.epicfight.GunStyles;

import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.event.types.registry.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.RangedWeaponCapability;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * Has no instance members and no mutable state. Each field is final, and each builder is created
 * inside its lambda when the function is applied, not when the class loads. Because the lambda
 * bodies read the EpicArsenalAnimations fields at call time, they pick up whatever those fields
 * hold at that moment.
 */
public class EpicArsenalPreset {
    /**
     * Sets zoom to ALWAYS, then opens nine styles with newStyleCombo: PISTOL, SMG, RIFLE, SHOTGUN,
     * MINIGUN, LAUNCHER, BOLT_ACTION, DUAL_PISTOL and DUAL_RIFLE. Each call passes only the style,
     * with no attack animations. Every style maps the same ten motions, including WALK to its aim
     * animation, RUN and JUMP to its hold animation, and DIGGING to its melee animation. MINIGUN,
     * LAUNCHER and BOLT_ACTION also reuse their aim animation for SNEAK. SMG mixes pistol idle,
     * kneel, walk, run, jump and sneak with rifle aim, shoot and melee, plus its own reload.
     * PISTOL_ALT, SHOTGUN_ALT and DUAL_PISTOL_ALT copy their base style except SHOT (the _SHOOT_2
     * variant) and get no newStyleCombo call in this chain.
     */
    public static final Function<Item, CapabilityItem.Builder<?>> ARSENAL_GUN = (item) -> WeaponCapability.builder()
            .zoomInType(CapabilityItem.ZoomInType.ALWAYS)

            .newStyleCombo(GunStyles.PISTOL)
            .livingMotionModifier(GunStyles.PISTOL, LivingMotions.IDLE, EpicArsenalAnimations.PISTOL_IDLE)
            .livingMotionModifier(GunStyles.PISTOL, LivingMotions.KNEEL, EpicArsenalAnimations.PISTOL_KNEEL)
            .livingMotionModifier(GunStyles.PISTOL, LivingMotions.WALK, EpicArsenalAnimations.PISTOL_AIM)
            .livingMotionModifier(GunStyles.PISTOL, LivingMotions.RUN, EpicArsenalAnimations.PISTOL_HOLD)
            .livingMotionModifier(GunStyles.PISTOL, LivingMotions.JUMP, EpicArsenalAnimations.PISTOL_HOLD)
            .livingMotionModifier(GunStyles.PISTOL, LivingMotions.SNEAK, EpicArsenalAnimations.PISTOL_SNEAK)
            .livingMotionModifier(GunStyles.PISTOL, LivingMotions.AIM, EpicArsenalAnimations.PISTOL_AIM)
            .livingMotionModifier(GunStyles.PISTOL, LivingMotions.RELOAD, EpicArsenalAnimations.PISTOL_RELOAD)
            .livingMotionModifier(GunStyles.PISTOL, LivingMotions.SHOT, EpicArsenalAnimations.PISTOL_SHOOT)
            .livingMotionModifier(GunStyles.PISTOL, LivingMotions.DIGGING, EpicArsenalAnimations.PISTOL_MELEE)

            .livingMotionModifier(GunStyles.PISTOL_ALT, LivingMotions.IDLE, EpicArsenalAnimations.PISTOL_IDLE)
            .livingMotionModifier(GunStyles.PISTOL_ALT, LivingMotions.KNEEL, EpicArsenalAnimations.PISTOL_KNEEL)
            .livingMotionModifier(GunStyles.PISTOL_ALT, LivingMotions.WALK, EpicArsenalAnimations.PISTOL_AIM)
            .livingMotionModifier(GunStyles.PISTOL_ALT, LivingMotions.RUN, EpicArsenalAnimations.PISTOL_HOLD)
            .livingMotionModifier(GunStyles.PISTOL_ALT, LivingMotions.JUMP, EpicArsenalAnimations.PISTOL_HOLD)
            .livingMotionModifier(GunStyles.PISTOL_ALT, LivingMotions.SNEAK, EpicArsenalAnimations.PISTOL_SNEAK)
            .livingMotionModifier(GunStyles.PISTOL_ALT, LivingMotions.AIM, EpicArsenalAnimations.PISTOL_AIM)
            .livingMotionModifier(GunStyles.PISTOL_ALT, LivingMotions.RELOAD, EpicArsenalAnimations.PISTOL_RELOAD)
            .livingMotionModifier(GunStyles.PISTOL_ALT, LivingMotions.SHOT, EpicArsenalAnimations.PISTOL_SHOOT_2)
            .livingMotionModifier(GunStyles.PISTOL_ALT, LivingMotions.DIGGING, EpicArsenalAnimations.PISTOL_MELEE)

            .newStyleCombo(GunStyles.SMG)
            .livingMotionModifier(GunStyles.SMG, LivingMotions.IDLE, EpicArsenalAnimations.PISTOL_IDLE)
            .livingMotionModifier(GunStyles.SMG, LivingMotions.KNEEL, EpicArsenalAnimations.PISTOL_KNEEL)
            .livingMotionModifier(GunStyles.SMG, LivingMotions.WALK, EpicArsenalAnimations.PISTOL_AIM)
            .livingMotionModifier(GunStyles.SMG, LivingMotions.RUN, EpicArsenalAnimations.PISTOL_HOLD)
            .livingMotionModifier(GunStyles.SMG, LivingMotions.JUMP, EpicArsenalAnimations.PISTOL_HOLD)
            .livingMotionModifier(GunStyles.SMG, LivingMotions.SNEAK, EpicArsenalAnimations.PISTOL_SNEAK)
            .livingMotionModifier(GunStyles.SMG, LivingMotions.AIM, EpicArsenalAnimations.RIFLE_AIM)
            .livingMotionModifier(GunStyles.SMG, LivingMotions.RELOAD, EpicArsenalAnimations.SMG_RELOAD)
            .livingMotionModifier(GunStyles.SMG, LivingMotions.SHOT, EpicArsenalAnimations.RIFLE_SHOOT)
            .livingMotionModifier(GunStyles.SMG, LivingMotions.DIGGING, EpicArsenalAnimations.RIFLE_MELEE)

            .newStyleCombo(GunStyles.RIFLE)
            .livingMotionModifier(GunStyles.RIFLE, LivingMotions.IDLE, EpicArsenalAnimations.RIFLE_IDLE)
            .livingMotionModifier(GunStyles.RIFLE, LivingMotions.KNEEL, EpicArsenalAnimations.RIFLE_KNEEL)
            .livingMotionModifier(GunStyles.RIFLE, LivingMotions.WALK, EpicArsenalAnimations.RIFLE_AIM)
            .livingMotionModifier(GunStyles.RIFLE, LivingMotions.RUN, EpicArsenalAnimations.RIFLE_HOLD)
            .livingMotionModifier(GunStyles.RIFLE, LivingMotions.JUMP, EpicArsenalAnimations.RIFLE_HOLD)
            .livingMotionModifier(GunStyles.RIFLE, LivingMotions.SNEAK, EpicArsenalAnimations.RIFLE_SNEAK)
            .livingMotionModifier(GunStyles.RIFLE, LivingMotions.AIM, EpicArsenalAnimations.RIFLE_AIM)
            .livingMotionModifier(GunStyles.RIFLE, LivingMotions.RELOAD, EpicArsenalAnimations.RIFLE_RELOAD)
            .livingMotionModifier(GunStyles.RIFLE, LivingMotions.SHOT, EpicArsenalAnimations.RIFLE_SHOOT)
            .livingMotionModifier(GunStyles.RIFLE, LivingMotions.DIGGING, EpicArsenalAnimations.RIFLE_MELEE)

            .newStyleCombo(GunStyles.SHOTGUN)
            .livingMotionModifier(GunStyles.SHOTGUN, LivingMotions.IDLE, EpicArsenalAnimations.SHOTGUN_IDLE)
            .livingMotionModifier(GunStyles.SHOTGUN, LivingMotions.KNEEL, EpicArsenalAnimations.SHOTGUN_KNEEL)
            .livingMotionModifier(GunStyles.SHOTGUN, LivingMotions.WALK, EpicArsenalAnimations.SHOTGUN_AIM)
            .livingMotionModifier(GunStyles.SHOTGUN, LivingMotions.RUN, EpicArsenalAnimations.SHOTGUN_HOLD)
            .livingMotionModifier(GunStyles.SHOTGUN, LivingMotions.JUMP, EpicArsenalAnimations.SHOTGUN_HOLD)
            .livingMotionModifier(GunStyles.SHOTGUN, LivingMotions.SNEAK, EpicArsenalAnimations.SHOTGUN_SNEAK)
            .livingMotionModifier(GunStyles.SHOTGUN, LivingMotions.AIM, EpicArsenalAnimations.SHOTGUN_AIM)
            .livingMotionModifier(GunStyles.SHOTGUN, LivingMotions.RELOAD, EpicArsenalAnimations.SHOTGUN_RELOAD)
            .livingMotionModifier(GunStyles.SHOTGUN, LivingMotions.SHOT, EpicArsenalAnimations.SHOTGUN_SHOOT)
            .livingMotionModifier(GunStyles.SHOTGUN, LivingMotions.DIGGING, EpicArsenalAnimations.SHOTGUN_MELEE)

            .livingMotionModifier(GunStyles.SHOTGUN_ALT, LivingMotions.IDLE, EpicArsenalAnimations.SHOTGUN_IDLE)
            .livingMotionModifier(GunStyles.SHOTGUN_ALT, LivingMotions.KNEEL, EpicArsenalAnimations.SHOTGUN_KNEEL)
            .livingMotionModifier(GunStyles.SHOTGUN_ALT, LivingMotions.WALK, EpicArsenalAnimations.SHOTGUN_AIM)
            .livingMotionModifier(GunStyles.SHOTGUN_ALT, LivingMotions.RUN, EpicArsenalAnimations.SHOTGUN_HOLD)
            .livingMotionModifier(GunStyles.SHOTGUN_ALT, LivingMotions.JUMP, EpicArsenalAnimations.SHOTGUN_HOLD)
            .livingMotionModifier(GunStyles.SHOTGUN_ALT, LivingMotions.SNEAK, EpicArsenalAnimations.SHOTGUN_SNEAK)
            .livingMotionModifier(GunStyles.SHOTGUN_ALT, LivingMotions.AIM, EpicArsenalAnimations.SHOTGUN_AIM)
            .livingMotionModifier(GunStyles.SHOTGUN_ALT, LivingMotions.RELOAD, EpicArsenalAnimations.SHOTGUN_RELOAD)
            .livingMotionModifier(GunStyles.SHOTGUN_ALT, LivingMotions.SHOT, EpicArsenalAnimations.SHOTGUN_SHOOT_2)
            .livingMotionModifier(GunStyles.SHOTGUN_ALT, LivingMotions.DIGGING, EpicArsenalAnimations.SHOTGUN_MELEE)

            .newStyleCombo(GunStyles.MINIGUN)
            .livingMotionModifier(GunStyles.MINIGUN, LivingMotions.IDLE, EpicArsenalAnimations.MINIGUN_IDLE)
            .livingMotionModifier(GunStyles.MINIGUN, LivingMotions.KNEEL, EpicArsenalAnimations.MINIGUN_KNEEL)
            .livingMotionModifier(GunStyles.MINIGUN, LivingMotions.WALK, EpicArsenalAnimations.MINIGUN_AIM)
            .livingMotionModifier(GunStyles.MINIGUN, LivingMotions.RUN, EpicArsenalAnimations.MINIGUN_HOLD)
            .livingMotionModifier(GunStyles.MINIGUN, LivingMotions.JUMP, EpicArsenalAnimations.MINIGUN_HOLD)
            .livingMotionModifier(GunStyles.MINIGUN, LivingMotions.SNEAK, EpicArsenalAnimations.MINIGUN_AIM)
            .livingMotionModifier(GunStyles.MINIGUN, LivingMotions.AIM, EpicArsenalAnimations.MINIGUN_AIM)
            .livingMotionModifier(GunStyles.MINIGUN, LivingMotions.RELOAD, EpicArsenalAnimations.MINIGUN_RELOAD)
            .livingMotionModifier(GunStyles.MINIGUN, LivingMotions.SHOT, EpicArsenalAnimations.MINIGUN_SHOOT)
            .livingMotionModifier(GunStyles.MINIGUN, LivingMotions.DIGGING, EpicArsenalAnimations.MINIGUN_MELEE)

            .newStyleCombo(GunStyles.LAUNCHER)
            .livingMotionModifier(GunStyles.LAUNCHER, LivingMotions.IDLE, EpicArsenalAnimations.LAUNCHER_IDLE)
            .livingMotionModifier(GunStyles.LAUNCHER, LivingMotions.KNEEL, EpicArsenalAnimations.LAUNCHER_KNEEL)
            .livingMotionModifier(GunStyles.LAUNCHER, LivingMotions.WALK, EpicArsenalAnimations.LAUNCHER_AIM)
            .livingMotionModifier(GunStyles.LAUNCHER, LivingMotions.RUN, EpicArsenalAnimations.LAUNCHER_HOLD)
            .livingMotionModifier(GunStyles.LAUNCHER, LivingMotions.JUMP, EpicArsenalAnimations.LAUNCHER_HOLD)
            .livingMotionModifier(GunStyles.LAUNCHER, LivingMotions.SNEAK, EpicArsenalAnimations.LAUNCHER_AIM)
            .livingMotionModifier(GunStyles.LAUNCHER, LivingMotions.AIM, EpicArsenalAnimations.LAUNCHER_AIM)
            .livingMotionModifier(GunStyles.LAUNCHER, LivingMotions.RELOAD, EpicArsenalAnimations.LAUNCHER_RELOAD)
            .livingMotionModifier(GunStyles.LAUNCHER, LivingMotions.SHOT, EpicArsenalAnimations.LAUNCHER_SHOOT)
            .livingMotionModifier(GunStyles.LAUNCHER, LivingMotions.DIGGING, EpicArsenalAnimations.LAUNCHER_MELEE)

            .newStyleCombo(GunStyles.BOLT_ACTION)
            .livingMotionModifier(GunStyles.BOLT_ACTION, LivingMotions.IDLE, EpicArsenalAnimations.BOLT_ACTION_IDLE)
            .livingMotionModifier(GunStyles.BOLT_ACTION, LivingMotions.KNEEL,
                                  EpicArsenalAnimations.BOLT_ACTION_KNEEL)
            .livingMotionModifier(GunStyles.BOLT_ACTION, LivingMotions.WALK, EpicArsenalAnimations.BOLT_ACTION_AIM)
            .livingMotionModifier(GunStyles.BOLT_ACTION, LivingMotions.RUN, EpicArsenalAnimations.BOLT_ACTION_HOLD)
            .livingMotionModifier(GunStyles.BOLT_ACTION, LivingMotions.JUMP, EpicArsenalAnimations.BOLT_ACTION_HOLD)
            .livingMotionModifier(GunStyles.BOLT_ACTION, LivingMotions.SNEAK, EpicArsenalAnimations.BOLT_ACTION_AIM)
            .livingMotionModifier(GunStyles.BOLT_ACTION, LivingMotions.AIM, EpicArsenalAnimations.BOLT_ACTION_AIM)
            .livingMotionModifier(GunStyles.BOLT_ACTION, LivingMotions.RELOAD,
                                  EpicArsenalAnimations.BOLT_ACTION_RELOAD)
            .livingMotionModifier(GunStyles.BOLT_ACTION, LivingMotions.SHOT, EpicArsenalAnimations.BOLT_ACTION_SHOOT)
            .livingMotionModifier(GunStyles.BOLT_ACTION, LivingMotions.DIGGING,
                                  EpicArsenalAnimations.BOLT_ACTION_MELEE)

            .newStyleCombo(GunStyles.DUAL_PISTOL)
            .livingMotionModifier(GunStyles.DUAL_PISTOL, LivingMotions.IDLE, EpicArsenalAnimations.DUAL_PISTOL_IDLE)
            .livingMotionModifier(GunStyles.DUAL_PISTOL, LivingMotions.KNEEL, EpicArsenalAnimations.DUAL_PISTOL_KNEEL)
            .livingMotionModifier(GunStyles.DUAL_PISTOL, LivingMotions.WALK, EpicArsenalAnimations.DUAL_PISTOL_AIM)
            .livingMotionModifier(GunStyles.DUAL_PISTOL, LivingMotions.RUN, EpicArsenalAnimations.DUAL_PISTOL_HOLD)
            .livingMotionModifier(GunStyles.DUAL_PISTOL, LivingMotions.JUMP, EpicArsenalAnimations.DUAL_PISTOL_HOLD)
            .livingMotionModifier(GunStyles.DUAL_PISTOL, LivingMotions.SNEAK, EpicArsenalAnimations.DUAL_PISTOL_SNEAK)
            .livingMotionModifier(GunStyles.DUAL_PISTOL, LivingMotions.AIM, EpicArsenalAnimations.DUAL_PISTOL_AIM)
            .livingMotionModifier(GunStyles.DUAL_PISTOL, LivingMotions.RELOAD, EpicArsenalAnimations.DUAL_PISTOL_RELOAD)
            .livingMotionModifier(GunStyles.DUAL_PISTOL, LivingMotions.SHOT, EpicArsenalAnimations.DUAL_PISTOL_SHOOT)
            .livingMotionModifier(GunStyles.DUAL_PISTOL, LivingMotions.DIGGING, EpicArsenalAnimations.DUAL_PISTOL_MELEE)

            .livingMotionModifier(GunStyles.DUAL_PISTOL_ALT, LivingMotions.IDLE, EpicArsenalAnimations.DUAL_PISTOL_IDLE)
            .livingMotionModifier(GunStyles.DUAL_PISTOL_ALT, LivingMotions.KNEEL,
                                  EpicArsenalAnimations.DUAL_PISTOL_KNEEL)
            .livingMotionModifier(GunStyles.DUAL_PISTOL_ALT, LivingMotions.WALK, EpicArsenalAnimations.DUAL_PISTOL_AIM)
            .livingMotionModifier(GunStyles.DUAL_PISTOL_ALT, LivingMotions.RUN, EpicArsenalAnimations.DUAL_PISTOL_HOLD)
            .livingMotionModifier(GunStyles.DUAL_PISTOL_ALT, LivingMotions.JUMP, EpicArsenalAnimations.DUAL_PISTOL_HOLD)
            .livingMotionModifier(GunStyles.DUAL_PISTOL_ALT, LivingMotions.SNEAK,
                                  EpicArsenalAnimations.DUAL_PISTOL_SNEAK)
            .livingMotionModifier(GunStyles.DUAL_PISTOL_ALT, LivingMotions.AIM, EpicArsenalAnimations.DUAL_PISTOL_AIM)
            .livingMotionModifier(GunStyles.DUAL_PISTOL_ALT, LivingMotions.RELOAD,
                                  EpicArsenalAnimations.DUAL_PISTOL_RELOAD)
            .livingMotionModifier(GunStyles.DUAL_PISTOL_ALT, LivingMotions.SHOT,
                                  EpicArsenalAnimations.DUAL_PISTOL_SHOOT_2)
            .livingMotionModifier(GunStyles.DUAL_PISTOL_ALT, LivingMotions.DIGGING,
                                  EpicArsenalAnimations.DUAL_PISTOL_MELEE)

            .newStyleCombo(GunStyles.DUAL_RIFLE)
            .livingMotionModifier(GunStyles.DUAL_RIFLE, LivingMotions.IDLE, EpicArsenalAnimations.DUAL_RIFLE_IDLE)
            .livingMotionModifier(GunStyles.DUAL_RIFLE, LivingMotions.KNEEL, EpicArsenalAnimations.DUAL_RIFLE_KNEEL)
            .livingMotionModifier(GunStyles.DUAL_RIFLE, LivingMotions.WALK, EpicArsenalAnimations.DUAL_RIFLE_AIM)
            .livingMotionModifier(GunStyles.DUAL_RIFLE, LivingMotions.RUN, EpicArsenalAnimations.DUAL_RIFLE_HOLD)
            .livingMotionModifier(GunStyles.DUAL_RIFLE, LivingMotions.JUMP, EpicArsenalAnimations.DUAL_RIFLE_HOLD)
            .livingMotionModifier(GunStyles.DUAL_RIFLE, LivingMotions.SNEAK, EpicArsenalAnimations.DUAL_RIFLE_SNEAK)
            .livingMotionModifier(GunStyles.DUAL_RIFLE, LivingMotions.AIM, EpicArsenalAnimations.DUAL_RIFLE_AIM)
            .livingMotionModifier(GunStyles.DUAL_RIFLE, LivingMotions.RELOAD, EpicArsenalAnimations.DUAL_RIFLE_RELOAD)
            .livingMotionModifier(GunStyles.DUAL_RIFLE, LivingMotions.SHOT, EpicArsenalAnimations.DUAL_RIFLE_SHOOT)
            .livingMotionModifier(GunStyles.DUAL_RIFLE, LivingMotions.DIGGING, EpicArsenalAnimations.DUAL_RIFLE_MELEE)

            .constructor(GunCapability::new);

    /**
     * Zoom is ALWAYS, as for guns, but the mappings go under CapabilityItem.Styles.COMMON, Epic
     * Fight's own style, rather than a GunStyles entry. Only three motions are bound: AIM, SHOT,
     * and RELOAD, which plays THROWABLE_PIN. No newStyleCombo is called, so this preset sets no
     * combo animations. Idle, walk, run and the other motions are left to the builder, since
     * nothing here assigns them.
     */
    public static final Function<Item, CapabilityItem.Builder<?>> ARSENAL_THROWABLE = (item) -> WeaponCapability.builder()
            .zoomInType(CapabilityItem.ZoomInType.ALWAYS)
            .livingMotionModifier(CapabilityItem.Styles.COMMON, LivingMotions.AIM, EpicArsenalAnimations.THROWABLE_AIM)
            .livingMotionModifier(CapabilityItem.Styles.COMMON, LivingMotions.SHOT,
                                  EpicArsenalAnimations.THROWABLE_SHOOT)
            .livingMotionModifier(CapabilityItem.Styles.COMMON, LivingMotions.RELOAD,
                                  EpicArsenalAnimations.THROWABLE_PIN)
            .constructor(ThrowableCapability::new);

    /**
     * Sets no zoomInType, unlike the gun and throwable presets. It maps seven motions under
     * GunStyles.KNIFE, with WALK, RUN and JUMP all sharing KNIFE_HOLD. BLOCK takes
     * UCHIGATANA_GUARD from Epic Fight's base Animations set rather than a mod animation. The
     * style's combo receives two attack animations, passed in the order KNIFE_STRIKE_1 then
     * KNIFE_STRIKE_2. AIM, SHOT, RELOAD and DIGGING get no mapping in this preset.
     */
    public static final Function<Item, CapabilityItem.Builder<?>> ARSENAL_KNIFE = (item) -> WeaponCapability.builder()
            .livingMotionModifier(GunStyles.KNIFE, LivingMotions.IDLE, EpicArsenalAnimations.KNIFE_IDLE)
            .livingMotionModifier(GunStyles.KNIFE, LivingMotions.KNEEL, EpicArsenalAnimations.KNIFE_KNEEL)
            .livingMotionModifier(GunStyles.KNIFE, LivingMotions.WALK, EpicArsenalAnimations.KNIFE_HOLD)
            .livingMotionModifier(GunStyles.KNIFE, LivingMotions.RUN, EpicArsenalAnimations.KNIFE_HOLD)
            .livingMotionModifier(GunStyles.KNIFE, LivingMotions.JUMP, EpicArsenalAnimations.KNIFE_HOLD)
            .livingMotionModifier(GunStyles.KNIFE, LivingMotions.SNEAK, EpicArsenalAnimations.KNIFE_SNEAK)
            .livingMotionModifier(GunStyles.KNIFE, LivingMotions.BLOCK, Animations.UCHIGATANA_GUARD)

            .newStyleCombo(GunStyles.KNIFE, EpicArsenalAnimations.KNIFE_STRIKE_1, EpicArsenalAnimations.KNIFE_STRIKE_2)

            .constructor(KnifeCapability::new);

    /**
     * The ranged builder's addAnimationsModifier takes only a motion and an animation, with no
     * style argument. So the eight bindings below make up one set for the whole item. WALK, RUN
     * and SNEAK share BOW_HOLD, while JUMP has its own BOW_JUMP. No RELOAD mapping is given, in
     * contrast with the crossbow preset.
     */
    public static final Function<Item, CapabilityItem.Builder<?>> ARSENAL_BOW = (item) -> RangedWeaponCapability.builder()
            .addAnimationsModifier(LivingMotions.IDLE, EpicArsenalAnimations.BOW_IDLE)
            .addAnimationsModifier(LivingMotions.KNEEL, EpicArsenalAnimations.BOW_KNEEL)
            .addAnimationsModifier(LivingMotions.WALK, EpicArsenalAnimations.BOW_HOLD)
            .addAnimationsModifier(LivingMotions.RUN, EpicArsenalAnimations.BOW_HOLD)
            .addAnimationsModifier(LivingMotions.SNEAK, EpicArsenalAnimations.BOW_HOLD)
            .addAnimationsModifier(LivingMotions.JUMP, EpicArsenalAnimations.BOW_JUMP)
            .addAnimationsModifier(LivingMotions.AIM, EpicArsenalAnimations.BOW_AIM)
            .addAnimationsModifier(LivingMotions.SHOT, EpicArsenalAnimations.BOW_SHOOT)
            .constructor(ArsenalBowCapability::new);

    /**
     * Reuses the pistol animations from the gun preset's PISTOL block, with two differences. WALK
     * plays PISTOL_HOLD here instead of PISTOL_AIM, and RELOAD plays CROSSBOW_RELOAD instead of
     * PISTOL_RELOAD. Like the bow, it uses the style-less ranged builder. It has no DIGGING
     * mapping, so the pistol melee animation from the gun preset does not carry over.
     */
    public static final Function<Item, CapabilityItem.Builder<?>> ARSENAL_CROSSBOW = (item) -> RangedWeaponCapability.builder()
            .addAnimationsModifier(LivingMotions.IDLE, EpicArsenalAnimations.PISTOL_IDLE)
            .addAnimationsModifier(LivingMotions.KNEEL, EpicArsenalAnimations.PISTOL_KNEEL)
            .addAnimationsModifier(LivingMotions.WALK, EpicArsenalAnimations.PISTOL_HOLD)
            .addAnimationsModifier(LivingMotions.RUN, EpicArsenalAnimations.PISTOL_HOLD)
            .addAnimationsModifier(LivingMotions.SNEAK, EpicArsenalAnimations.PISTOL_SNEAK)
            .addAnimationsModifier(LivingMotions.JUMP, EpicArsenalAnimations.PISTOL_HOLD)
            .addAnimationsModifier(LivingMotions.AIM, EpicArsenalAnimations.PISTOL_AIM)
            .addAnimationsModifier(LivingMotions.SHOT, EpicArsenalAnimations.PISTOL_SHOOT)
            .addAnimationsModifier(LivingMotions.RELOAD, EpicArsenalAnimations.CROSSBOW_RELOAD)
            .constructor(ArsenalCrossbowCapability::new);

    /**
     * Files each of the five preset functions in the event's type entry, under a key built by
     * ResourceLocation.fromNamespaceAndPath. The first key, for example, becomes
     * epicarsenal:arsenal_crossbow. It stores the Function objects themselves, not builders, so a
     * fresh builder comes from every application of a stored function. getTypeEntry() is called
     * once per put, and all five calls share the same namespace string.
     */
    public static void register(WeaponCapabilityPresetRegistryEvent event) {
        // A lookup must match the path string, not the field name. Renaming arsenal_crossbow here
        // changes the key that anything referring to this preset has to use.
        event.getTypeEntry()
                .put(ResourceLocation.fromNamespaceAndPath("epicarsenal", "arsenal_crossbow"), ARSENAL_CROSSBOW);
        // Maps epicarsenal:arsenal_bow to the style-less ranged preset that has no RELOAD binding.
        event.getTypeEntry().put(ResourceLocation.fromNamespaceAndPath("epicarsenal", "arsenal_bow"), ARSENAL_BOW);
        // One key serves all gun styles. The split into pistol, rifle, shotgun and the rest lives
        // inside the ARSENAL_GUN builder chain, not in the registry key.
        event.getTypeEntry().put(ResourceLocation.fromNamespaceAndPath("epicarsenal", "arsenal_gun"), ARSENAL_GUN);
        // Maps epicarsenal:arsenal_knife to the only preset here that passes attack animations to
        // newStyleCombo.
        event.getTypeEntry()
                .put(ResourceLocation.fromNamespaceAndPath("epicarsenal", "arsenal_knife"), ARSENAL_KNIFE);
        // Maps epicarsenal:arsenal_throwable to the preset bound under
        // CapabilityItem.Styles.COMMON with its three motions, AIM, SHOT and RELOAD.
        event.getTypeEntry().put(ResourceLocation.fromNamespaceAndPath("epicarsenal", "arsenal_throwable"),
                                 ARSENAL_THROWABLE);
    }
}

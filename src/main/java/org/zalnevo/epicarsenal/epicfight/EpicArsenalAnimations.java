/*
 * Registers the mod's Epic Fight animations for bows, guns, knives, throwables and holstering, and
 * defines pose modifiers that turn the torso, chest and head toward where the entity is aiming.
 * When the registry event fires on the mod bus, registerAnimations hands buildAnimations to a
 * builder, and buildAnimations fills each public accessor field from a resource path and a factory
 * lambda. Each factory sets the transition time and looping flag, and may add a pose modifier, a
 * play-speed modifier or end events. The accessor fields stay null until that build has run, so
 * other code must read them only after registration. The two bow modifiers add a hip twist and
 * then delegate to BODY_DIRECTION_MODIFIER, which most aim, shoot and melee animations here also
 * use directly.
 */
package org.zalnevo.epicarsenal.epicfight;

import net.minecraft.util.Mth;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.client.AimPitchSmoother;
import org.zalnevo.epicarsenal.client.holster.HolsterTuning;
import org.zalnevo.epicarsenal.epicfight.animation.KnifeAttackAnimation;
import org.zalnevo.epicarsenal.epicfight.animation.ReloadAnimation;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.AnimationManager.AnimationRegistryEvent;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.property.AnimationEvent.Side;
import yesman.epicfight.api.animation.property.AnimationEvent.SimpleEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.ActionAnimationProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.QuaternionUtils;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.gameasset.ColliderPreset;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Subscribed to the mod event bus, so the annotated static registerAnimations method is called
 * when Epic Fight posts its AnimationRegistryEvent; the class itself holds only static state and
 * is never instantiated by the shown code.
 */
@EventBusSubscriber(modid = "epicarsenal", bus = EventBusSubscriber.Bus.MOD)
public class EpicArsenalAnimations {
    /**
     * Play-speed multiplier shared by every sneak animation built below (pistol, rifle, shotgun,
     * dual pistol, dual rifle and knife); each modifier returns speed * 0.78, so an incoming speed
     * of 1.0 plays at 0.78 and a speed of 2.0 at 1.56.
     */
    private static final float SNEAK_PLAYBACK_SCALE = 0.78F;
    /**
     * Multiplier for both PISTOL_SHOOT and PISTOL_SHOOT_2; there is no separate second pistol
     * constant, so changing this value alters both shots. A speed of 1.0 becomes 1.25, shortening
     * the clip's real duration to 80%.
     */
    private static final float PISTOL_SHOOT_SPEED_SCALE = 1.25F;
    /**
     * Used only by SHOTGUN_SHOOT; SHOTGUN_SHOOT_2 reads its own constant below even though the
     * values currently match, so the two can be tuned apart.
     */
    private static final float SHOTGUN_SHOOT_SPEED_SCALE = 1.4F;
    private static final float SHOTGUN_SHOOT_2_SPEED_SCALE = 1.4F;
    /**
     * Used only by SHOTGUN_GUNCOCK.
     */
    private static final float SHOTGUN_GUNCOCK_SPEED_SCALE = 1.25F;
    /**
     * Used only by DUAL_PISTOL_SHOOT; DUAL_PISTOL_SHOOT_2 has its own constant on the next line.
     */
    private static final float DUAL_PISTOL_SHOOT_SPEED_SCALE = 1.25F;
    private static final float DUAL_PISTOL_SHOOT_2_SPEED_SCALE = 1.25F;
    /**
     * Used only by THROWABLE_SHOOT, the throw that THROWABLE_AIM starts when it ends.
     */
    private static final float THROWABLE_THROW_SPEED_SCALE = 1.25F;
    /**
     * Used only by SMG_RELOAD; RIFLE_RELOAD, which is built from the same path, plays at the
     * unscaled speed.
     */
    private static final float SMG_RELOAD_SPEED_SCALE = 1.16F;
	/**
	 * Armature passed to every animation constructed below, including each holster animation. It
	 * is a public, non-final field, so it must hold its final value before buildAnimations runs.
	 * The knife strikes separately attach their collider to the right hand joint of
	 * Armatures.BIPED directly, not through this field.
	 */
	public static Armatures.ArmatureAccessor<? extends HumanoidArmature> ARMATURE = Armatures.BIPED;


    /**
     * Accessor fields from here down are assigned only inside buildAnimations; before the registry
     * event they are null, and any code that plays them early gets null.
     */
    public static AnimationAccessor<StaticAnimation> BOW_IDLE;
    public static AnimationAccessor<StaticAnimation> BOW_KNEEL;
    public static AnimationAccessor<StaticAnimation> BOW_HOLD;
    public static AnimationAccessor<StaticAnimation> BOW_JUMP;
    public static AnimationAccessor<StaticAnimation> BOW_AIM;
    public static AnimationAccessor<StaticAnimation> BOW_SHOOT;
    public static AnimationAccessor<StaticAnimation> BOW_MELEE;

    /**
     * Bow and crossbow reloads are plain StaticAnimations, unlike the gun reloads, which are typed
     * as ReloadAnimation.
     */
    public static AnimationAccessor<StaticAnimation> BOW_RELOAD;
    public static AnimationAccessor<StaticAnimation> CROSSBOW_RELOAD;

    public static AnimationAccessor<StaticAnimation> PISTOL_IDLE;
    public static AnimationAccessor<StaticAnimation> PISTOL_KNEEL;
    public static AnimationAccessor<StaticAnimation> PISTOL_SNEAK;
    public static AnimationAccessor<StaticAnimation> PISTOL_AIM;
    /**
     * Typed as ReloadAnimation so callers can use that subclass's members without casting.
     */
    public static AnimationAccessor<ReloadAnimation> PISTOL_RELOAD;
    public static AnimationAccessor<StaticAnimation> PISTOL_SHOOT;
    public static AnimationAccessor<StaticAnimation> PISTOL_SHOOT_2;
    public static AnimationAccessor<StaticAnimation> PISTOL_HOLD;
    public static AnimationAccessor<StaticAnimation> PISTOL_MELEE;

    public static AnimationAccessor<StaticAnimation> RIFLE_IDLE;
    public static AnimationAccessor<StaticAnimation> RIFLE_KNEEL;
    public static AnimationAccessor<StaticAnimation> RIFLE_SNEAK;
    public static AnimationAccessor<StaticAnimation> RIFLE_AIM;
    public static AnimationAccessor<ReloadAnimation> RIFLE_RELOAD;
    /**
     * Shares its resource path with RIFLE_RELOAD; only the transition time and play speed set in
     * its factory differ.
     */
    public static AnimationAccessor<ReloadAnimation> SMG_RELOAD;
    public static AnimationAccessor<StaticAnimation> RIFLE_SHOOT;
    public static AnimationAccessor<StaticAnimation> RIFLE_HOLD;
    public static AnimationAccessor<StaticAnimation> RIFLE_MELEE;

    public static AnimationAccessor<StaticAnimation> SHOTGUN_IDLE;
    public static AnimationAccessor<StaticAnimation> SHOTGUN_KNEEL;
    public static AnimationAccessor<StaticAnimation> SHOTGUN_SNEAK;
    public static AnimationAccessor<StaticAnimation> SHOTGUN_AIM;
    public static AnimationAccessor<ReloadAnimation> SHOTGUN_RELOAD;
    public static AnimationAccessor<StaticAnimation> SHOTGUN_SHOOT;
    public static AnimationAccessor<StaticAnimation> SHOTGUN_SHOOT_2;
    public static AnimationAccessor<StaticAnimation> SHOTGUN_GUNCOCK;
    public static AnimationAccessor<StaticAnimation> SHOTGUN_HOLD;
    public static AnimationAccessor<StaticAnimation> SHOTGUN_MELEE;

    public static AnimationAccessor<StaticAnimation> MINIGUN_IDLE;
    public static AnimationAccessor<StaticAnimation> MINIGUN_KNEEL;
    public static AnimationAccessor<StaticAnimation> MINIGUN_AIM;
    public static AnimationAccessor<ReloadAnimation> MINIGUN_RELOAD;
    public static AnimationAccessor<StaticAnimation> MINIGUN_SHOOT;
    public static AnimationAccessor<StaticAnimation> MINIGUN_HOLD;
    public static AnimationAccessor<StaticAnimation> MINIGUN_MELEE;

    public static AnimationAccessor<StaticAnimation> LAUNCHER_IDLE;
    public static AnimationAccessor<StaticAnimation> LAUNCHER_KNEEL;
    public static AnimationAccessor<StaticAnimation> LAUNCHER_AIM;
    public static AnimationAccessor<ReloadAnimation> LAUNCHER_RELOAD;
    public static AnimationAccessor<StaticAnimation> LAUNCHER_SHOOT;
    public static AnimationAccessor<StaticAnimation> LAUNCHER_HOLD;
    public static AnimationAccessor<StaticAnimation> LAUNCHER_MELEE;

    public static AnimationAccessor<StaticAnimation> BOLT_ACTION_IDLE;
    public static AnimationAccessor<StaticAnimation> BOLT_ACTION_KNEEL;
    public static AnimationAccessor<StaticAnimation> BOLT_ACTION_AIM;
    public static AnimationAccessor<ReloadAnimation> BOLT_ACTION_RELOAD;
    public static AnimationAccessor<StaticAnimation> BOLT_ACTION_SHOOT;
    public static AnimationAccessor<StaticAnimation> BOLT_ACTION_HOLD;
    public static AnimationAccessor<StaticAnimation> BOLT_ACTION_MELEE;

    public static AnimationAccessor<StaticAnimation> DUAL_PISTOL_IDLE;
    public static AnimationAccessor<StaticAnimation> DUAL_PISTOL_KNEEL;
    public static AnimationAccessor<StaticAnimation> DUAL_PISTOL_SNEAK;
    public static AnimationAccessor<StaticAnimation> DUAL_PISTOL_AIM;
    public static AnimationAccessor<ReloadAnimation> DUAL_PISTOL_RELOAD;
    public static AnimationAccessor<StaticAnimation> DUAL_PISTOL_SHOOT;
    public static AnimationAccessor<StaticAnimation> DUAL_PISTOL_SHOOT_2;
    public static AnimationAccessor<StaticAnimation> DUAL_PISTOL_HOLD;
    public static AnimationAccessor<StaticAnimation> DUAL_PISTOL_MELEE;

    public static AnimationAccessor<StaticAnimation> DUAL_RIFLE_IDLE;
    public static AnimationAccessor<StaticAnimation> DUAL_RIFLE_KNEEL;
    public static AnimationAccessor<StaticAnimation> DUAL_RIFLE_SNEAK;
    public static AnimationAccessor<StaticAnimation> DUAL_RIFLE_AIM;
    public static AnimationAccessor<ReloadAnimation> DUAL_RIFLE_RELOAD;
    public static AnimationAccessor<StaticAnimation> DUAL_RIFLE_SHOOT;
    public static AnimationAccessor<StaticAnimation> DUAL_RIFLE_HOLD;
    public static AnimationAccessor<StaticAnimation> DUAL_RIFLE_MELEE;

    public static AnimationAccessor<StaticAnimation> THROWABLE_AIM;
    /**
     * Typed as ActionAnimation rather than StaticAnimation, because its factory builds an
     * ActionAnimation so that it can carry action properties such as the combo-counter flag.
     */
    public static AnimationAccessor<ActionAnimation> THROWABLE_SHOOT;
    public static AnimationAccessor<StaticAnimation> THROWABLE_PIN;

    public static AnimationAccessor<StaticAnimation> KNIFE_IDLE;
    public static AnimationAccessor<StaticAnimation> KNIFE_HOLD;
    public static AnimationAccessor<StaticAnimation> KNIFE_KNEEL;
    public static AnimationAccessor<StaticAnimation> KNIFE_JUMP;
    public static AnimationAccessor<StaticAnimation> KNIFE_SNEAK;
    /**
     * The six knife strikes are stored as ComboAttackAnimation, though their factories build
     * KnifeAttackAnimation and cast through Object to fit this type.
     */
    public static AnimationAccessor<ComboAttackAnimation> KNIFE_STRIKE_1;
    public static AnimationAccessor<ComboAttackAnimation> KNIFE_STRIKE_2;
    public static AnimationAccessor<ComboAttackAnimation> KNIFE_STRIKE_1_UPPER;
    public static AnimationAccessor<ComboAttackAnimation> KNIFE_STRIKE_2_UPPER;
    public static AnimationAccessor<ComboAttackAnimation> KNIFE_STRIKE_1_UPPER_SNEAK;
    public static AnimationAccessor<ComboAttackAnimation> KNIFE_STRIKE_2_UPPER_SNEAK;

    /**
     * Loaded from a path under the parcool folder, not under a weapon folder.
     */
    public static AnimationAccessor<StaticAnimation> FATIGUED;

    /**
     * Holster and unholster accessors all come from holsterAnimation, so their play speed follows
     * the config and HolsterTuning at run time.
     */
    public static AnimationAccessor<StaticAnimation> RIFLE_HOLSTER;
    public static AnimationAccessor<StaticAnimation> RIFLE_HOLSTER_2;
    public static AnimationAccessor<StaticAnimation> RIFLE_UNHOLSTER;
    public static AnimationAccessor<StaticAnimation> RIFLE_UNHOLSTER_2;
    public static AnimationAccessor<StaticAnimation> SHOTGUN_HOLSTER;
    public static AnimationAccessor<StaticAnimation> SHOTGUN_HOLSTER_2;
    public static AnimationAccessor<StaticAnimation> SHOTGUN_UNHOLSTER;
    public static AnimationAccessor<StaticAnimation> SHOTGUN_UNHOLSTER_2;
    public static AnimationAccessor<StaticAnimation> MARKSMAN_HOLSTER;
    public static AnimationAccessor<StaticAnimation> MARKSMAN_UNHOLSTER;

    public static AnimationAccessor<StaticAnimation> PISTOL_HOLSTER;
    public static AnimationAccessor<StaticAnimation> PISTOL_UNHOLSTER;
    public static AnimationAccessor<StaticAnimation> PISTOL_HOLSTER_LEFT;
    public static AnimationAccessor<StaticAnimation> PISTOL_UNHOLSTER_LEFT;
    public static AnimationAccessor<StaticAnimation> DUAL_HOLSTER;
    public static AnimationAccessor<StaticAnimation> DUAL_HOLSTER_2;
    public static AnimationAccessor<StaticAnimation> DUAL_UNHOLSTER;
    public static AnimationAccessor<StaticAnimation> DUAL_UNHOLSTER_2;
    public static AnimationAccessor<StaticAnimation> ITEM_HOLSTER;
    public static AnimationAccessor<StaticAnimation> ITEM_UNHOLSTER;
    public static AnimationAccessor<StaticAnimation> THROWABLE_HOLSTER;
    public static AnimationAccessor<StaticAnimation> THROWABLE_UNHOLSTER;



    /**
     * Fills every accessor field by pairing a resource path with a factory; in each
     * StaticAnimation constructor the float is the transition time into the clip and the boolean
     * marks a looping clip. The pose modifier constants read by the factories are static finals
     * initialised with the class, so they already hold their lambdas when this method runs even
     * though they are declared further down.
     */
    public static void buildAnimations(AnimationBuilder builder) {

        // Idle, kneel and hold clips loop and take no modifiers, so they play as authored with
        // only a blend-in time.
        PISTOL_IDLE = builder.nextAccessor("pistol/idle",
                (accessor) -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        PISTOL_KNEEL = builder.nextAccessor("pistol/kneel",
                (accessor) -> new StaticAnimation(0.2F, true, accessor, ARMATURE));

        // Bow melee, unlike the gun melee clips below, adds no body-direction modifier, so it does
        // not follow the aim pitch or head yaw.
        BOW_MELEE = builder.nextAccessor("bow/melee",
                (accessor) -> new StaticAnimation(0.1F, false, accessor, ARMATURE));

        CROSSBOW_RELOAD = builder.nextAccessor("crossbow/reload",
                (accessor) -> new StaticAnimation(0.2F, false, accessor, ARMATURE));

        BOW_RELOAD = builder.nextAccessor("bow/reload",
                (accessor) -> new StaticAnimation(0.2F, false, accessor, ARMATURE));

        BOW_IDLE = builder.nextAccessor("bow/idle",
                (accessor) -> new StaticAnimation(0.2F, true, accessor, ARMATURE));

        BOW_KNEEL = builder.nextAccessor("bow/kneel",
                (accessor) -> new StaticAnimation(0.2F, true, accessor, ARMATURE));

        BOW_HOLD = builder.nextAccessor("bow/hold",
                (accessor) -> new StaticAnimation(0.2F, true, accessor, ARMATURE));

        BOW_JUMP = builder.nextAccessor("bow/jump",
                (accessor) -> new StaticAnimation(0.1F, false, accessor, ARMATURE));

        // Bow aim uses the bow modifier, which twists the hips in gradually over the first 0.2 s
        // of drawing before applying the shared body-direction turn.
        BOW_AIM = builder.nextAccessor("bow/aim",
                accessor -> new StaticAnimation(0.1F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BOW_AIM_BODY_MODIFIER));

        // Bow shoot applies the full hip twist at once and blends in over only 0.04 s, so the pose
        // carries on from a fully drawn aim instead of twisting in again.
        BOW_SHOOT = builder.nextAccessor("bow/shoot",
                accessor -> new StaticAnimation(0.04F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BOW_SHOOT_BODY_MODIFIER));

        PISTOL_AIM = builder.nextAccessor("pistol/aim",
                accessor -> new StaticAnimation(0.2F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        // Pistol reload is a non-looping ReloadAnimation with a 0.2 s blend and no modifiers, so
        // the body does not follow the aim while reloading.
        PISTOL_RELOAD = builder.nextAccessor("pistol/reload",
                accessor -> new ReloadAnimation(0.2F, false, accessor, ARMATURE));

        // The speed lambda ignores the animation, entity and elapsed times and just scales the
        // incoming speed; the same lambda shape recurs for each sneak clip below.
        PISTOL_SNEAK = builder.nextAccessor("pistol/sneak",
                accessor -> new StaticAnimation(0.2F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * SNEAK_PLAYBACK_SCALE));

        // Shots use a short 0.04 s blend so the recoil pose starts almost at once, and they keep
        // BODY_DIRECTION_MODIFIER so the shot follows the aim pitch.
        PISTOL_SHOOT = builder.nextAccessor("pistol/shoot",
                accessor -> new StaticAnimation(0.04F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * PISTOL_SHOOT_SPEED_SCALE));

        // Second pistol shot reuses PISTOL_SHOOT_SPEED_SCALE.
        PISTOL_SHOOT_2 = builder.nextAccessor("pistol/shoot2",
                accessor -> new StaticAnimation(0.04F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * PISTOL_SHOOT_SPEED_SCALE));

        PISTOL_HOLD = builder.nextAccessor("pistol/hold",
                accessor -> new StaticAnimation(0.2F, true, accessor, ARMATURE));

        PISTOL_MELEE = builder.nextAccessor("pistol/melee",
                accessor -> new StaticAnimation(0.12F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        RIFLE_IDLE = builder.nextAccessor("rifle/idle",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        RIFLE_KNEEL = builder.nextAccessor("rifle/kneel",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        RIFLE_AIM = builder.nextAccessor("rifle/aim",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        // Rifle reload blends in over only 0.01 s and plays at the incoming speed.
        RIFLE_RELOAD = builder.nextAccessor("rifle/reload",
                accessor -> new ReloadAnimation(0.01F, false, accessor, ARMATURE));

        // Same path as RIFLE_RELOAD, but with a 0.08 s blend and a 1.16 speed multiplier; the cast
        // is needed because the result of addProperty is typed more widely than ReloadAnimation,
        // and the field requires that subclass.
        SMG_RELOAD = builder.nextAccessor("rifle/reload",
                accessor -> (ReloadAnimation) new ReloadAnimation(0.08F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER,
                                (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * SMG_RELOAD_SPEED_SCALE));

        RIFLE_SNEAK = builder.nextAccessor("rifle/sneak",
                accessor -> new StaticAnimation(0.2F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * SNEAK_PLAYBACK_SCALE));

        RIFLE_SHOOT = builder.nextAccessor("rifle/shoot",
                accessor -> new StaticAnimation(0.05F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        RIFLE_HOLD = builder.nextAccessor("rifle/hold",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        // Gun melee clips blend in over 0.01 s, so they start almost at once, and they keep the
        // body-direction modifier so the strike follows the aim.
        RIFLE_MELEE = builder.nextAccessor("rifle/melee",
                accessor -> new StaticAnimation(0.01F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        SHOTGUN_IDLE = builder.nextAccessor("shotgun/idle",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        SHOTGUN_KNEEL = builder.nextAccessor("shotgun/kneel",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        SHOTGUN_AIM = builder.nextAccessor("shotgun/aim",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        // Shotgun reload is the only reload built with looping set to true.
        SHOTGUN_RELOAD = builder.nextAccessor("shotgun/reload",
                accessor -> new ReloadAnimation(0.01F, true, accessor, ARMATURE));

        SHOTGUN_SNEAK = builder.nextAccessor("shotgun/sneak",
                accessor -> new StaticAnimation(0.2F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * SNEAK_PLAYBACK_SCALE));

        // Shotgun shots blend in over 0.2 s, much longer than the 0.04 to 0.05 s used for the
        // other guns' shots.
        SHOTGUN_SHOOT = builder.nextAccessor("shotgun/shoot",
                accessor -> new StaticAnimation(0.2F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * SHOTGUN_SHOOT_SPEED_SCALE));

        SHOTGUN_SHOOT_2 = builder.nextAccessor("shotgun/shoot2",
                accessor -> new StaticAnimation(0.2F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * SHOTGUN_SHOOT_2_SPEED_SCALE));

        // Pump clip that keeps following the aim while it plays, at 1.25 times the incoming speed.
        SHOTGUN_GUNCOCK = builder.nextAccessor("shotgun/guncock",
                accessor -> new StaticAnimation(0.15F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * SHOTGUN_GUNCOCK_SPEED_SCALE));

        SHOTGUN_HOLD = builder.nextAccessor("shotgun/hold",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        SHOTGUN_MELEE = builder.nextAccessor("shotgun/melee",
                accessor -> new StaticAnimation(0.01F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        // Minigun, launcher, bolt-action and dual-rifle groups follow one pattern: looping idle,
        // kneel, aim and hold at 0.15 s, a 0.01 s reload, a 0.05 s shot and a 0.01 s melee, with
        // the aim, shot and melee following the body direction.
        MINIGUN_IDLE = builder.nextAccessor("minigun/idle",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        MINIGUN_KNEEL = builder.nextAccessor("minigun/kneel",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        MINIGUN_AIM = builder.nextAccessor("minigun/aim",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        MINIGUN_RELOAD = builder.nextAccessor("minigun/reload",
                accessor -> new ReloadAnimation(0.01F, false, accessor, ARMATURE));

        MINIGUN_SHOOT = builder.nextAccessor("minigun/shoot",
                accessor -> new StaticAnimation(0.05F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        MINIGUN_HOLD = builder.nextAccessor("minigun/hold",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        MINIGUN_MELEE = builder.nextAccessor("minigun/melee",
                accessor -> new StaticAnimation(0.01F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        LAUNCHER_IDLE = builder.nextAccessor("launcher/idle",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        LAUNCHER_KNEEL = builder.nextAccessor("launcher/kneel",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        LAUNCHER_AIM = builder.nextAccessor("launcher/aim",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        LAUNCHER_RELOAD = builder.nextAccessor("launcher/reload",
                accessor -> new ReloadAnimation(0.01F, false, accessor, ARMATURE));

        LAUNCHER_SHOOT = builder.nextAccessor("launcher/shoot",
                accessor -> new StaticAnimation(0.05F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        LAUNCHER_HOLD = builder.nextAccessor("launcher/hold",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        LAUNCHER_MELEE = builder.nextAccessor("launcher/melee",
                accessor -> new StaticAnimation(0.01F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        BOLT_ACTION_IDLE = builder.nextAccessor("bolt_action/idle",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        BOLT_ACTION_KNEEL = builder.nextAccessor("bolt_action/kneel",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        BOLT_ACTION_AIM = builder.nextAccessor("bolt_action/aim",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        BOLT_ACTION_RELOAD = builder.nextAccessor("bolt_action/reload",
                accessor -> new ReloadAnimation(0.01F, false, accessor, ARMATURE));

        BOLT_ACTION_SHOOT = builder.nextAccessor("bolt_action/shoot",
                accessor -> new StaticAnimation(0.05F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        BOLT_ACTION_HOLD = builder.nextAccessor("bolt_action/hold",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        BOLT_ACTION_MELEE = builder.nextAccessor("bolt_action/melee",
                accessor -> new StaticAnimation(0.01F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        // Dual pistol sets mirror the single pistol's 0.04 s shots, but with separate speed
        // constants for the first and second shot and 0.15 s blends for idle and hold.
        DUAL_PISTOL_IDLE = builder.nextAccessor("dual_pistol/idle",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        DUAL_PISTOL_KNEEL = builder.nextAccessor("dual_pistol/kneel",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        DUAL_PISTOL_AIM = builder.nextAccessor("dual_pistol/aim",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        DUAL_PISTOL_RELOAD = builder.nextAccessor("dual_pistol/reload",
                accessor -> new ReloadAnimation(0.01F, false, accessor, ARMATURE));

        DUAL_PISTOL_SNEAK = builder.nextAccessor("dual_pistol/sneak",
                accessor -> new StaticAnimation(0.2F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * SNEAK_PLAYBACK_SCALE));

        DUAL_PISTOL_SHOOT = builder.nextAccessor("dual_pistol/shoot",
                accessor -> new StaticAnimation(0.04F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * DUAL_PISTOL_SHOOT_SPEED_SCALE));

        DUAL_PISTOL_SHOOT_2 = builder.nextAccessor("dual_pistol/shoot2",
                accessor -> new StaticAnimation(0.04F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * DUAL_PISTOL_SHOOT_2_SPEED_SCALE));

        DUAL_PISTOL_HOLD = builder.nextAccessor("dual_pistol/hold",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        DUAL_PISTOL_MELEE = builder.nextAccessor("dual_pistol/melee",
                accessor -> new StaticAnimation(0.01F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        DUAL_RIFLE_IDLE = builder.nextAccessor("dual_rifle/idle",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        DUAL_RIFLE_KNEEL = builder.nextAccessor("dual_rifle/kneel",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        DUAL_RIFLE_AIM = builder.nextAccessor("dual_rifle/aim",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        DUAL_RIFLE_RELOAD = builder.nextAccessor("dual_rifle/reload",
                accessor -> new ReloadAnimation(0.01F, false, accessor, ARMATURE));

        DUAL_RIFLE_SNEAK = builder.nextAccessor("dual_rifle/sneak",
                accessor -> new StaticAnimation(0.2F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * SNEAK_PLAYBACK_SCALE));

        DUAL_RIFLE_SHOOT = builder.nextAccessor("dual_rifle/shoot",
                accessor -> new StaticAnimation(0.05F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        DUAL_RIFLE_HOLD = builder.nextAccessor("dual_rifle/hold",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE));

        DUAL_RIFLE_MELEE = builder.nextAccessor("dual_rifle/melee",
                accessor -> new StaticAnimation(0.01F, false, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER));

        KNIFE_IDLE = builder.nextAccessor("knife/idle",
                accessor -> new StaticAnimation(0.2F, true, accessor, ARMATURE));

        KNIFE_HOLD = builder.nextAccessor("knife/hold",
                accessor -> new StaticAnimation(0.2F, true, accessor, ARMATURE));

        KNIFE_KNEEL = builder.nextAccessor("knife/kneel",
                accessor -> new StaticAnimation(0.2F, true, accessor, ARMATURE));

        KNIFE_JUMP = builder.nextAccessor("knife/jump",
                accessor -> new StaticAnimation(0.1F, false, accessor, ARMATURE));

        KNIFE_SNEAK = builder.nextAccessor("knife/sneak",
                accessor -> new StaticAnimation(0.2F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * SNEAK_PLAYBACK_SCALE));

        // Each knife strike attaches the DAGGER collider to the biped right hand; the numeric
        // timing arguments are passed straight to KnifeAttackAnimation and are identical for all
        // six strikes. STOP_MOVEMENT and REMOVE_DELTA_MOVEMENT are both false, so the player keeps
        // moving during the swing.
        KNIFE_STRIKE_1 = builder.nextAccessor("knife/strike1",
                accessor -> (ComboAttackAnimation) new KnifeAttackAnimation(0.25F, 0.25F, 0.12F, 0.32F, 0.62F, ColliderPreset.DAGGER, Armatures.BIPED.get().handR, accessor, ARMATURE)
                        .addProperty(ActionAnimationProperty.STOP_MOVEMENT, false)
                        .addProperty(ActionAnimationProperty.REMOVE_DELTA_MOVEMENT, false));

        KNIFE_STRIKE_2 = builder.nextAccessor("knife/strike2",
                accessor -> (ComboAttackAnimation) new KnifeAttackAnimation(0.25F, 0.25F, 0.12F, 0.32F, 0.62F, ColliderPreset.DAGGER, Armatures.BIPED.get().handR, accessor, ARMATURE)
                        .addProperty(ActionAnimationProperty.STOP_MOVEMENT, false)
                        .addProperty(ActionAnimationProperty.REMOVE_DELTA_MOVEMENT, false));

        // Upper-body strike variants differ from the basic strikes only by resource path, since
        // every constructor argument and property is the same.
        KNIFE_STRIKE_1_UPPER = builder.nextAccessor("knife/strike1_upper",
                accessor -> (ComboAttackAnimation) new KnifeAttackAnimation(0.25F, 0.25F, 0.12F, 0.32F, 0.62F, ColliderPreset.DAGGER, Armatures.BIPED.get().handR, accessor, ARMATURE)
                        .addProperty(ActionAnimationProperty.STOP_MOVEMENT, false)
                        .addProperty(ActionAnimationProperty.REMOVE_DELTA_MOVEMENT, false));

        KNIFE_STRIKE_2_UPPER = builder.nextAccessor("knife/strike2_upper",
                accessor -> (ComboAttackAnimation) new KnifeAttackAnimation(0.25F, 0.25F, 0.12F, 0.32F, 0.62F, ColliderPreset.DAGGER, Armatures.BIPED.get().handR, accessor, ARMATURE)
                        .addProperty(ActionAnimationProperty.STOP_MOVEMENT, false)
                        .addProperty(ActionAnimationProperty.REMOVE_DELTA_MOVEMENT, false));

        KNIFE_STRIKE_1_UPPER_SNEAK = builder.nextAccessor("knife/strike1_upper_sneak",
                accessor -> (ComboAttackAnimation) new KnifeAttackAnimation(0.25F, 0.25F, 0.12F, 0.32F, 0.62F, ColliderPreset.DAGGER, Armatures.BIPED.get().handR, accessor, ARMATURE)
                        .addProperty(ActionAnimationProperty.STOP_MOVEMENT, false)
                        .addProperty(ActionAnimationProperty.REMOVE_DELTA_MOVEMENT, false));

        KNIFE_STRIKE_2_UPPER_SNEAK = builder.nextAccessor("knife/strike2_upper_sneak",
                accessor -> (ComboAttackAnimation) new KnifeAttackAnimation(0.25F, 0.25F, 0.12F, 0.32F, 0.62F, ColliderPreset.DAGGER, Armatures.BIPED.get().handR, accessor, ARMATURE)
                        .addProperty(ActionAnimationProperty.STOP_MOVEMENT, false)
                        .addProperty(ActionAnimationProperty.REMOVE_DELTA_MOVEMENT, false));

        // Looping fatigue pose with a 0.2 s blend and no modifiers.
        FATIGUED = builder.nextAccessor("parcool/fatigued",
                accessor -> new StaticAnimation(0.2F, true, accessor, ARMATURE));

        // When the aim clip ends, its end event starts THROWABLE_SHOOT with zero transition
        // through playAnimationSynchronized, on both client and server sides. The lambda reads the
        // static field when the event fires, not when this factory runs, so it sees
        // THROWABLE_SHOOT even though that field is assigned by the next statement.
        THROWABLE_AIM = builder.nextAccessor("throwable/aim",
                accessor -> new StaticAnimation(0.15F, true, accessor, ARMATURE)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER)
                        .addEvents(StaticAnimationProperty.ON_END_EVENTS,
                                SimpleEvent.create((entitypatch, animation, params) -> {
                                    entitypatch.playAnimationSynchronized(THROWABLE_SHOOT, 0.0F);
                                }, Side.BOTH)));

        // ActionAnimation takes only a transition time and no looping flag.
        // RESET_PLAYER_COMBO_COUNTER is false, so throwing leaves the player's combo count as it
        // was, and the throw plays at 1.25 times the incoming speed.
        THROWABLE_SHOOT = builder.nextAccessor("throwable/shoot",
                accessor -> (ActionAnimation) new ActionAnimation(0.01F, accessor, ARMATURE)
                        .addProperty(ActionAnimationProperty.RESET_PLAYER_COMBO_COUNTER, false)
                        .addProperty(StaticAnimationProperty.POSE_MODIFIER, BODY_DIRECTION_MODIFIER)
                        .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * THROWABLE_THROW_SPEED_SCALE));

        // Looping pin clip with a short 0.06 s blend and no modifiers.
        THROWABLE_PIN = builder.nextAccessor("throwable/pin",
                accessor -> new StaticAnimation(0.06F, true, accessor, ARMATURE));

        // Every holster and unholster entry is built by holsterAnimation, so its speed scaling is
        // defined in one place.
        RIFLE_HOLSTER = builder.nextAccessor("rifle/holster", EpicArsenalAnimations::holsterAnimation);

        RIFLE_HOLSTER_2 = builder.nextAccessor("rifle/holster2", EpicArsenalAnimations::holsterAnimation);

        RIFLE_UNHOLSTER = builder.nextAccessor("rifle/unholster", EpicArsenalAnimations::holsterAnimation);

        RIFLE_UNHOLSTER_2 = builder.nextAccessor("rifle/unholster2", EpicArsenalAnimations::holsterAnimation);

        SHOTGUN_HOLSTER = builder.nextAccessor("shotgun/holster", EpicArsenalAnimations::holsterAnimation);

        SHOTGUN_HOLSTER_2 = builder.nextAccessor("shotgun/holster2", EpicArsenalAnimations::holsterAnimation);

        SHOTGUN_UNHOLSTER = builder.nextAccessor("shotgun/unholster", EpicArsenalAnimations::holsterAnimation);

        SHOTGUN_UNHOLSTER_2 = builder.nextAccessor("shotgun/unholster2", EpicArsenalAnimations::holsterAnimation);

        // The marksman accessors load from the bolt_action folder.
        MARKSMAN_HOLSTER = builder.nextAccessor("bolt_action/holster", EpicArsenalAnimations::holsterAnimation);

        MARKSMAN_UNHOLSTER = builder.nextAccessor("bolt_action/unholster", EpicArsenalAnimations::holsterAnimation);

        PISTOL_HOLSTER = builder.nextAccessor("pistol/holster", EpicArsenalAnimations::holsterAnimation);

        PISTOL_UNHOLSTER = builder.nextAccessor("pistol/unholster", EpicArsenalAnimations::holsterAnimation);

        PISTOL_HOLSTER_LEFT = builder.nextAccessor("pistol/holster_left", EpicArsenalAnimations::holsterAnimation);

        PISTOL_UNHOLSTER_LEFT = builder.nextAccessor("pistol/unholster_left", EpicArsenalAnimations::holsterAnimation);

        DUAL_HOLSTER = builder.nextAccessor("dual_pistol/holster", EpicArsenalAnimations::holsterAnimation);

        DUAL_HOLSTER_2 = builder.nextAccessor("dual_pistol/holster2", EpicArsenalAnimations::holsterAnimation);

        DUAL_UNHOLSTER = builder.nextAccessor("dual_pistol/unholster", EpicArsenalAnimations::holsterAnimation);

        DUAL_UNHOLSTER_2 = builder.nextAccessor("dual_pistol/unholster2", EpicArsenalAnimations::holsterAnimation);

        // The generic item holster pair loads from the knife folder.
        ITEM_HOLSTER = builder.nextAccessor("knife/holster", EpicArsenalAnimations::holsterAnimation);

        ITEM_UNHOLSTER = builder.nextAccessor("knife/unholster", EpicArsenalAnimations::holsterAnimation);

        THROWABLE_HOLSTER = builder.nextAccessor("throwable/holster", EpicArsenalAnimations::holsterAnimation);

        THROWABLE_UNHOLSTER = builder.nextAccessor("throwable/unholster", EpicArsenalAnimations::holsterAnimation);
    }

    /**
     * Non-looping clip with a 0.15 s blend whose play speed is recomputed on each speed query as
     * incoming speed times the configured holster speed, HolsterTuning.previewSpeed and the
     * per-entity HolsterTuning.switchSpeed. Because the config value is read inside the lambda, a
     * changed setting applies without rebuilding. Example: speed 1.0, config 1.5, preview 1.0 and
     * switch speed 2.0 play at 3.0.
     */
    private static StaticAnimation holsterAnimation(AnimationAccessor<StaticAnimation> accessor) {
        return new StaticAnimation(0.15F, false, accessor, ARMATURE)
                .addProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER, (animation, entitypatch, speed, prevElapsedTime, elapsedTime) ->
                        speed * EpicArsenalConfig.HOLSTER_ANIMATION_SPEED.get().floatValue() * HolsterTuning.previewSpeed
                                * HolsterTuning.switchSpeed(entitypatch.getOriginal()));
    }

    /**
     * Full hip twist in degrees for the bow stance; applyBowStance scales it by a 0 to 1 amount.
     */
    private static final float BOW_STANCE_HIP_YAW = -35.0F;
    /**
     * Seconds of item use needed to reach the full twist in BOW_AIM_BODY_MODIFIER; 0.2 s equals 4
     * game ticks.
     */
    private static final float BOW_STANCE_BLEND_SECONDS = 0.2F;

    /**
     * Turns Root about the vertical axis by the scaled yaw and Torso by the opposite angle, so the
     * lower body twists while the torso's own rotation undoes that turn for the parts above it.
     * Example: amount 0.5 gives yaw -17.5, so Root turns by -17.5 degrees and Torso by +17.5. Both
     * rotations are put in front of the existing joint results with mulAsOriginInverse, so they
     * add to the authored pose rather than replace it.
     */
    private static void applyBowStance(Pose pose, float amount) {
        float yaw = BOW_STANCE_HIP_YAW * amount;

        pose.orElseEmpty("Root").frontResult(
                JointTransform.rotation(QuaternionUtils.YP.rotationDegrees(yaw)),
                OpenMatrix4f::mulAsOriginInverse
        );
        pose.orElseEmpty("Torso").frontResult(
                JointTransform.rotation(QuaternionUtils.YP.rotationDegrees(-yaw)),
                OpenMatrix4f::mulAsOriginInverse
        );
    }

    /**
     * Applies the stance only in third person and outside link (transition) animations, then
     * always runs the shared body-direction modifier, which repeats those checks itself. The twist
     * grows with draw time: 2 ticks plus 0.5 partial tick gives 0.125 s, amount 0.625 and a hip
     * yaw of about -21.9 degrees; from 4 ticks on, the clamp holds amount at 1.
     */
    public static final AnimationProperty.PoseModifier BOW_AIM_BODY_MODIFIER = (self, pose, entitypatch, elapsedTime, partialTicks) -> {
        if (!entitypatch.isFirstPerson() && !self.isLinkAnimation()) {
            int ticksUsingItem = entitypatch.getOriginal().getTicksUsingItem();
            // Ticks are converted to seconds at 20 per second, with partialTicks added so the
            // twist moves smoothly between ticks.
            float drawnSeconds = (ticksUsingItem + partialTicks) / 20.0F;
            float amount = Mth.clamp(drawnSeconds / BOW_STANCE_BLEND_SECONDS, 0.0F, 1.0F);

            applyBowStance(pose, amount);
        }

        EpicArsenalAnimations.BODY_DIRECTION_MODIFIER.modify(self, pose, entitypatch, elapsedTime, partialTicks);
    };

    /**
     * Uses the full twist at once, so the stance stays fixed while the shot plays, then adds the
     * shared body-direction turn.
     */
    public static final AnimationProperty.PoseModifier BOW_SHOOT_BODY_MODIFIER = (self, pose, entitypatch, elapsedTime, partialTicks) -> {
        if (!entitypatch.isFirstPerson() && !self.isLinkAnimation()) {
            applyBowStance(pose, 1.0F);
        }

        EpicArsenalAnimations.BODY_DIRECTION_MODIFIER.modify(self, pose, entitypatch, elapsedTime, partialTicks);
    };

    /**
     * Turns the torso toward the head's yaw, tilts the chest to the aim pitch, then
     * counter-rotates the head so it does not take on the torso twist and chest tilt a second
     * time. It runs only in third person and outside link animations, so first-person views and
     * blends between clips keep their authored pose.
     */
    public static final AnimationProperty.PoseModifier BODY_DIRECTION_MODIFIER = (self, pose, entitypatch, elapsedTime, partialTicks) -> {
        if(!entitypatch.isFirstPerson() && !self.isLinkAnimation()) {
            JointTransform torso = pose.orElseEmpty("Torso");
            JointTransform head = pose.orElseEmpty("Head");
            float maxPitch = 90.0F;
            // Ratio falls off with the look pitch: 0 degrees gives 1, 45 gives 0.5 and 90 gives 0,
            // so the torso twist fades out as the entity looks straight up or down.
            float ratio = (maxPitch - Math.abs(entitypatch.getOriginal().getXRot())) / maxPitch;
            // Head and body yaw are interpolated by partialTicks for smooth frames. When riding,
            // the head yaw is used for both, so their difference is zero and the torso gets no
            // twist.
            float yRotHead = Mth.lerp(partialTicks, entitypatch.getOriginal().yHeadRotO, entitypatch.getOriginal().yHeadRot);
            float yRot = entitypatch.getOriginal().getVehicle() != null ? yRotHead : Mth.lerp(partialTicks, entitypatch.getOriginal().yBodyRotO, entitypatch.getOriginal().yBodyRot);

            // Torso yaw is the wrapped head-minus-body difference times ratio; wrapping keeps it
            // within -180 to 180 degrees. Example: head 30, body 0, pitch 45 gives 30 * 0.5 = 15
            // degrees.
            torso.frontResult(
                    JointTransform.rotation(
                            QuaternionUtils.YP.rotationDegrees(Mth.wrapDegrees(yRotHead - yRot) * ratio)
                    ),
                    OpenMatrix4f::mulAsOriginInverse
            );

            // Pitch comes from the attack direction rather than the raw view angle, and is
            // smoothed by AimPitchSmoother only on the client side; the server uses the raw value.
            float pitch = entitypatch.getAttackDirectionPitch(partialTicks);
          
            if (entitypatch.getOriginal().level().isClientSide()) {
                pitch = AimPitchSmoother.smooth(entitypatch.getOriginal(), pitch);
            }

            // Chest tilts by the negated pitch about the X axis, so the arms and weapon follow the
            // aim up or down.
            JointTransform chest = pose.orElseEmpty("Chest");
            chest.frontResult(
                    JointTransform.rotation(QuaternionUtils.XP.rotationDegrees(-pitch)),
                    OpenMatrix4f::mulAsOriginInverse
            );

            // Head's bound transform is taken from the pose as already modified above, and its
            // scale and translation are removed, so only its orientation remains.
            Armature armature = entitypatch.getArmature();
            OpenMatrix4f bound = armature.getBoundTransformFor(pose, armature.searchJointByName("Head")).removeScale().removeTranslation();
            float modelYRot = (entitypatch instanceof PlayerPatch<?> playerPatch) ? Mth.lerp(partialTicks, playerPatch.getYRotO(), playerPatch.getYRot()) : yRot;
            // Counter yaw is the model's yaw offset from the body minus the torso twist already
            // applied. For non-player entities, modelYRot equals yRot, so only the negated twist
            // remains. Example: model 10, body 0, head 30, ratio 1 gives 10 - 30 = -20 degrees.
            float counterYaw = Mth.wrapDegrees(modelYRot - yRot) - Mth.wrapDegrees(yRotHead - yRot) * ratio;
            // Combines the counter yaw with a positive pitch, which offsets the negative pitch
            // given to Chest, so the head is not tilted twice.
            OpenMatrix4f counter = OpenMatrix4f.mul(
                    OpenMatrix4f.fromQuaternion(QuaternionUtils.YP.rotationDegrees(counterYaw)),
                    OpenMatrix4f.fromQuaternion(QuaternionUtils.XP.rotationDegrees(pitch)),
                    null
            );
            // Conjugating by the bound transform (inverse, counter, bound) expresses a
            // counter-rotation defined in the model's frame in the head joint's own local frame.
            OpenMatrix4f local = OpenMatrix4f.mul(
                    OpenMatrix4f.mul(OpenMatrix4f.invert(bound, null), counter, null),
                    bound,
                    null
            );
            // Counter-rotation is applied after the head's existing rotation, and the result is
            // written back into the head's quaternion in place, so later steps see the corrected
            // head.
            OpenMatrix4f headRotation = OpenMatrix4f.mul(OpenMatrix4f.fromQuaternion(head.rotation()), local, null);
            head.rotation().set(OpenMatrix4f.toQuaternion(headRotation));
        }
    };

    /**
     * Creates a builder under the "epicarsenal" namespace and hands it buildAnimations, which
     * assigns every accessor field above.
     */
    @SubscribeEvent
    public static void registerAnimations(AnimationRegistryEvent event) {
        event.newBuilder("epicarsenal", EpicArsenalAnimations::buildAnimations);
    }
}

/*
 * Builds the mod's configuration spec in one static initializer: item-id lists for gun categories,
 * then bodycam, shot camera feedback, aim assist and miscellaneous settings, each held as a
 * ModConfigSpec value that callers read with get(). Sections are opened and closed on one shared
 * builder, and SPEC is built only after the last section is closed. The ten category lists are
 * then paired with animation styles in stylesMap, which is initialized after the static block. The
 * custom bow and crossbow switch is resolved once and cached, and is read straight from the TOML
 * file if the spec is not loaded yet. Two getters clamp fixed attack intervals between fixed floor
 * and ceiling values.
 */
package org.zalnevo.epicarsenal;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.zalnevo.epicarsenal.epicfight.GunStyles;

/**
 * All members are static, and the spec values are created when the class is first initialized, so
 * nothing here needs an instance.
 */
public class EpicArsenalConfig {
    /**
     * Lower and upper bounds for the melee interval clamp in
     * getEffectiveLrMeleeAttackIntervalTicks; the knife pair below plays the same role for the
     * knife getter.
     */
    public static final int LR_MELEE_INTERVAL_FLOOR_TICKS = 10;
    public static final int LR_MELEE_INTERVAL_CEIL_TICKS = 16;
    public static final int LR_KNIFE_INTERVAL_FLOOR_TICKS = 7;
    public static final int LR_KNIFE_INTERVAL_CEIL_TICKS = 12;
    /**
     * Base intervals in ticks. They are private and are only reached through the clamping getters,
     * so a caller never sees a value outside its floor and ceiling.
     */
    private static final int LR_MELEE_ATTACK_INTERVAL_TICKS = 14;
    private static final int LR_KNIFE_ATTACK_INTERVAL_TICKS = 10;

    /**
     * One builder shared by the whole static block; each push nests the following keys under a
     * named table until the matching pop, so the push and pop calls must stay balanced for the
     * keys to land in the intended sections.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // 枪械种类
    public static final ModConfigSpec.ConfigValue<List<? extends String>> PISTOL;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SMG;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> KNIFE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SHOTGUN;
    /**
     * Unlike the other lists, this one is not a style category: it is defined in the "Other"
     * section and is left out of stylesMap. It only narrows which guns that already resolve as
     * shotguns get the in-between-shot cock animation.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SHOTGUN_PUMP;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> RIFLE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BOLT_ACTION;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DUAL_PISTOL;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DUAL_RIFLE;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> LAUNCHER;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> MINIGUN;

    // other config

    public static final ModConfigSpec.BooleanValue BODYCAM_MODE;
    /**
     * Holds a list rather than three separate doubles. The validator checks only that each element
     * is a Number, not how many there are.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends Double>> BODYCAM_POSITION_OFFSET;
    public static final ModConfigSpec.DoubleValue BODYCAM_PITCH_OFFSET;
    public static final ModConfigSpec.DoubleValue BODYCAM_ROLL_STRENGTH;
    public static final ModConfigSpec.DoubleValue BODYCAM_SWAY_STRENGTH;
    public static final ModConfigSpec.DoubleValue BODYCAM_BOB_STRENGTH;
    /** Camera feedback on shots: a per-shot FOV punch, a pushed-back
     * third-person camera, and a shake that ramps up with sustained fire. */
    public static final ModConfigSpec.BooleanValue SHOT_CAMERA_FEEDBACK;
    public static final ModConfigSpec.DoubleValue SHOT_CAMERA_INTENSITY;
    public static final ModConfigSpec.DoubleValue SHOT_FOV_PUNCH_STRENGTH;
    public static final ModConfigSpec.DoubleValue SHOT_CAMERA_PUSHBACK_STRENGTH;
    public static final ModConfigSpec.DoubleValue SHOT_CAMERA_SHAKE_STRENGTH;

    /**
     * Stored under the key first_person_fallback in the "Other" section, not under a name matching
     * this field.
     */
    public static final ModConfigSpec.BooleanValue UNMAPPED_TACZ_FORCE_FIRST_PERSON;
    public static final ModConfigSpec.BooleanValue SOFT_LOCK_AIM_ASSIST;
    public static final ModConfigSpec.BooleanValue SOFT_LOCK_FIRST_PERSON;
    public static final ModConfigSpec.BooleanValue SOFT_LOCK_THIRD_PERSON;
    public static final ModConfigSpec.BooleanValue SOFT_LOCK_REQUIRE_LINE_OF_SIGHT;
    public static final ModConfigSpec.DoubleValue SOFT_LOCK_RANGE;
    /**
     * The acquire range tops out at 45 degrees and the keep range at 60, with defaults of 28 and
     * 55. The keep range is the wider one, so a target stays followed at angles where it could not
     * have been picked up.
     */
    public static final ModConfigSpec.DoubleValue SOFT_LOCK_ACQUIRE_ANGLE_DEGREES;
    public static final ModConfigSpec.DoubleValue SOFT_LOCK_KEEP_ANGLE_DEGREES;
    public static final ModConfigSpec.DoubleValue SOFT_LOCK_STRENGTH;
    public static final ModConfigSpec.DoubleValue SOFT_LOCK_MAX_STEP_DEGREES;
    public static final ModConfigSpec.DoubleValue SOFT_LOCK_CAMERA_SMOOTHING;
    public static final ModConfigSpec.DoubleValue SOFT_LOCK_DEADZONE_DEGREES;
    public static final ModConfigSpec.DoubleValue SOFT_LOCK_EDGE_SOFTNESS_DEGREES;
    /**
     * Works together with SOFT_LOCK_BREAK_AWAY_HOLD_TICKS: movement away from the target must
     * exceed this many degrees per tick, for that many consecutive ticks (3 by default), before
     * the lock releases.
     */
    public static final ModConfigSpec.DoubleValue SOFT_LOCK_BREAK_AWAY_THRESHOLD_DEGREES_PER_TICK;
    public static final ModConfigSpec.IntValue SOFT_LOCK_BREAK_AWAY_HOLD_TICKS;
    public static final ModConfigSpec.BooleanValue THIRD_PERSON_ADS_SENSITIVITY_REDUCTION;
    public static final ModConfigSpec.DoubleValue THIRD_PERSON_ADS_SENSITIVITY_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue FATIGUED_EXHAUSTION_ANIMATION;

    public static final ModConfigSpec.BooleanValue HOLSTER_ANIMATIONS;
    public static final ModConfigSpec.DoubleValue HOLSTER_ANIMATION_SPEED;
    public static final ModConfigSpec.BooleanValue DEBUG_CARRIED_WEAPONS;
    public static final ModConfigSpec.BooleanValue CARRIED_WEAPONS_ON_BODY;
    public static final ModConfigSpec.BooleanValue CUSTOM_BOW_AND_CROSSBOW;
    /**
     * Its range starts at 1.0, so this multiplier can only speed up a weapon-to-weapon switch,
     * never slow it.
     */
    public static final ModConfigSpec.DoubleValue HOLSTER_SWITCH_SPEED;
    public static final ModConfigSpec.BooleanValue HOLSTER_OTHER_ITEMS;
    public static final ModConfigSpec.BooleanValue FIRST_PERSON_DODGE_CAMERA_FOLLOWS_ROLL;
    public static final ModConfigSpec.BooleanValue PERSPECTIVE_MODE_SYNC;
    /**
     * Package-private and assigned once, at the end of the static block, after every section has
     * been closed.
     */
    static final ModConfigSpec SPEC;

    /**
     * This block must stay above the stylesMap declaration. Static initializers run in source
     * order, so the Map.of call sees the ConfigValue fields already assigned here; moved below it,
     * those keys would still be null.
     */
    static
    {
        // Opens the table that holds the ten style lists and the knife list's siblings, up to the
        // pop below.
        BUILDER.push("Gun Categories");

        // The single-element path becomes a key inside the current table, so this list is stored
        // as pistol under "Gun Categories". The supplier gives the default ids, the validator is
        // applied to each element, and AllowEmpty means an empty list is accepted, leaving the
        // category with no items.
        PISTOL = BUILDER
                .comment("pistol", "手枪类")
                .defineListAllowEmpty(List.of("pistol"),
                        () -> List.of("tacz:glock_17", "tacz:deagle", "tacz:deagle_golden", "tacz:p320" , "tacz:b93r", "tacz:timeless50" , "tacz:m1911" , "tacz:cz75" , "tacz:m320"),
                        EpicArsenalConfig::validateItemName);

        SMG = BUILDER
                .comment("smg", "冲锋枪类")
                .defineListAllowEmpty(List.of("smg"),
                        () -> List.of( "tacz:hk_mp5a5", "tacz:uzi", "tacz:vector45", "tacz:p90", "tacz:ump45"),
                        EpicArsenalConfig::validateItemName);

        // Knives share the list mechanism with guns; entries come from several namespaces, and an
        // id simply fails to match anything if its item is not present.
        KNIFE = BUILDER
                .comment("knife", "刀具类")
                .defineListAllowEmpty(List.of("knife"),
                        () -> List.of(
                                "lrtactical:dagger",
                                "lrtactical:karambit",

                                "delta_wt:cobra_vanguard", "delta_wt:mercy",
                                "delta_wt:polaris", "delta_wt:silencefd",
                                "delta_wt:thieve_sea", "delta_wt:shadowkiller",

                                "cs2_wt:bayonet", "cs2_wt:karambit",
                                "cs2_wt:tactical", "cs2_wt:stiletto",
                                "cs2_wt:push", "cs2_wt:talon",
                                "cs2_wt:skeleton", "cs2_wt:css",
                                "cs2_wt:m9", "cs2_wt:butterfly"
                        ),
                        EpicArsenalConfig::validateItemName);

        SHOTGUN = BUILDER
                .comment("shotgun", "霰弹枪类")
                .defineListAllowEmpty(List.of("shotgun"),
                        () -> List.of( "tacz:m1014", "tacz:spas_12","tacz:m870", "tacz:db_long" , "tacz:db_short", "exception_armorer:pump_shotgun_mk1"),
                        EpicArsenalConfig::validateItemName);

        // The default rifle list also carries ids whose own names suggest other weapon kinds.
        // Membership here, not the item name, decides which style a gun is animated with.
        RIFLE = BUILDER
                .comment("rifle", "步枪类")
                .defineListAllowEmpty(List.of("rifle"),
                        () -> List.of(
                                "tacz:sks_tactical",
                                "tacz:type_81", "tacz:qbz_95",
                                "tacz:ak47", "tacz:hk416d",
                                "tacz:m4a1", "tacz:m16a1",
                                "tacz:hk_g3",
                                "tacz:m16a4",
                                "tacz:aa12",
                                "tacz:qbz_191",
                                "tacz:fn_fal",
                                "tacz:aug",
                                "tacz:g36k",
                                "tacz:scar_h",
                                "tacz:scar_l",
                                "tacz:mk14",
                                "tacz:spr15hb",
                                "tacz:m249", "tacz:rpk",
                                "tacz:fn_evolys",
                                "exception_armorer:twin_linked_hmg"
                        ),
                        EpicArsenalConfig::validateItemName);

        BOLT_ACTION = BUILDER
                .comment("bolt_action", "栓动步枪类")
                .defineListAllowEmpty(List.of("bolt_action"),
                        () -> List.of( "tacz:m700","tacz:m107","tacz:springfield1873", "tacz:m95", "tacz:ai_awp", "exception_armorer:dolphin99_mk1"),
                        EpicArsenalConfig::validateItemName);

        DUAL_PISTOL = BUILDER
                .comment("dual_pistol", "双持手枪类")
                .defineListAllowEmpty(List.of("dual_pistol"),
                        () -> List.of(
                                "jak:jak_wardens_akimbo",
                                "jak:renetti_dual_wield",
                                "eos:elp_13_t3x2",
                                "sfms:inf_x",
                                "sfms:inf_xj",
                                "emxarms:emx_pulsex2",
                                "emxarms:emx_mac100",
                                "applied_armorer:niklas_pistol_double_win_win",

                                "pixel_gun:multi",
                                "pixel_gun:head_p",
                                "pixel_gun:2sg"
                        ),
                        EpicArsenalConfig::validateItemName);

        DUAL_RIFLE = BUILDER
                .comment("dual_rifle", "双持步枪类")
                .defineListAllowEmpty(List.of("dual_rifle"),
                        () -> List.of( "sfms:ats15mod","erode:ats15mod_isaac", "eos:eos_m_57cw_t2x2", "daffas_arsenal:wj", "deep_rock_galactic:zkf", "daffas_arsenal:uji"),
                        EpicArsenalConfig::validateItemName);

        LAUNCHER = BUILDER
                .comment("launcher", "火箭筒类")
                .defineListAllowEmpty(List.of("launcher"),
                        () -> List.of("tacz:rpg7", "pixel_gun:bb"),
                        EpicArsenalConfig::validateItemName);

        MINIGUN = BUILDER
                .comment("minigun", "加特林类")
                .defineListAllowEmpty(List.of("minigun"),
                        () -> List.of("tacz:minigun", "pixel_gun:os"),
                        EpicArsenalConfig::validateItemName );

        // Returns to the root so that the next push starts a sibling table rather than a nested
        // one.
        BUILDER.pop();

        // ---- other config ----

        BUILDER.push("Bodycam");
        // Defaults to off. The remaining bodycam values tune the effect this flag switches on.
        BODYCAM_MODE = BUILDER
                .comment("Bodycam Mode")
                .comment("1st person hyper realistic body cam view")
                .define("bodycam_mode", false);

        BODYCAM_POSITION_OFFSET = BUILDER
                .comment("First-person bodycam camera local offset [right, up, forward].")
                .defineListAllowEmpty(List.of("bodycam_position_offset"),
                        () -> List.of(0.0D, -0.1D, 0.03D),
                        EpicArsenalConfig::validateNumber);

        // defineInRange limits accepted values to the given minimum and maximum, here -15 to 15
        // degrees around a default of 1.2.
        BODYCAM_PITCH_OFFSET = BUILDER
                .comment("First-person bodycam constant pitch offset in degrees.")
                .defineInRange("bodycam_pitch_offset", 1.2D, -15.0D, 15.0D);

        BODYCAM_ROLL_STRENGTH = BUILDER
                .comment("First-person bodycam roll intensity in degrees.")
                .defineInRange("bodycam_roll_strength", 3.2D, 0.0D, 15.0D);

        BODYCAM_SWAY_STRENGTH = BUILDER
                .comment("First-person bodycam yaw/pitch sway intensity in degrees.")
                .defineInRange("bodycam_sway_strength", 1.8D, 0.0D, 10.0D);

        BODYCAM_BOB_STRENGTH = BUILDER
                .comment("First-person bodycam movement bob intensity in degrees.")
                .defineInRange("bodycam_bob_strength", 1.1D, 0.0D, 10.0D);
        BUILDER.pop();

        BUILDER.push("Shot Camera Feedback");
        SHOT_CAMERA_FEEDBACK = BUILDER
                .comment("Enable FOV punch, camera pushback and sustained-fire shake when shooting.")
                .define("shot_camera_feedback", true);

        // Acts as a master scale over the three strength values below, each of which is also
        // limited to 0 to 3.
        SHOT_CAMERA_INTENSITY = BUILDER
                .comment("Master multiplier for all shot camera feedback. 0 disables it.")
                .defineInRange("shot_camera_intensity", 1.0D, 0.0D, 3.0D);

        SHOT_FOV_PUNCH_STRENGTH = BUILDER
                .comment("Multiplier for the brief FOV widening on each shot.")
                .defineInRange("shot_fov_punch_strength", 1.0D, 0.0D, 3.0D);

        SHOT_CAMERA_PUSHBACK_STRENGTH = BUILDER
                .comment("Multiplier for the third-person camera being pushed back on each shot.")
                .defineInRange("shot_camera_pushback_strength", 1.0D, 0.0D, 3.0D);

        SHOT_CAMERA_SHAKE_STRENGTH = BUILDER
                .comment("Multiplier for the shake that builds up during sustained fire.")
                .defineInRange("shot_camera_shake_strength", 1.0D, 0.0D, 3.0D);
        BUILDER.pop();

        BUILDER.push("Aim Assist");
        // Aim assist is on by default. The two perspective flags below further restrict where it
        // applies.
        SOFT_LOCK_AIM_ASSIST = BUILDER
                .comment("Enable soft lock aim assist while holding the aim button.")
                .define("soft_lock_aim_assist", true);

        SOFT_LOCK_FIRST_PERSON = BUILDER
                .comment("Allow soft lock aim assist in first-person.")
                .define("soft_lock_first_person", true);

        SOFT_LOCK_THIRD_PERSON = BUILDER
                .comment("Allow soft lock aim assist in third-person.")
                .define("soft_lock_third_person", true);

        SOFT_LOCK_REQUIRE_LINE_OF_SIGHT = BUILDER
                .comment("Require direct line of sight to keep/lock target.")
                .define("soft_lock_require_line_of_sight", true);

        // Measured in blocks, from 4 to 128, with a default of 36.
        SOFT_LOCK_RANGE = BUILDER
                .comment("Soft lock max target range in blocks.")
                .defineInRange("soft_lock_range", 36.0D, 4.0D, 128.0D);

        SOFT_LOCK_ACQUIRE_ANGLE_DEGREES = BUILDER
                .comment("Max angle from crosshair to acquire a new target.")
                .defineInRange("soft_lock_acquire_angle_degrees", 28.0D, 0.5D, 45.0D);

        SOFT_LOCK_KEEP_ANGLE_DEGREES = BUILDER
                .comment("Max angle to keep following an already locked target.")
                .defineInRange("soft_lock_keep_angle_degrees", 55.0D, 1.0D, 60.0D);

        // Per the key comments, a higher value is softer here while a higher value is smoother for
        // the camera smoothing below, so the two scales run in opposite directions.
        SOFT_LOCK_STRENGTH = BUILDER
                .comment("Soft lock smoothing strength per tick (0-1). Lower = softer.")
                .defineInRange("soft_lock_strength", 0.4D, 0.01D, 1.0D);

        SOFT_LOCK_MAX_STEP_DEGREES = BUILDER
                .comment("Max yaw/pitch correction per tick in degrees.")
                .defineInRange("soft_lock_max_step_degrees", 7.0D, 0.1D, 20.0D);

        SOFT_LOCK_CAMERA_SMOOTHING = BUILDER
                .comment("Smoothing factor for soft lock camera correction (0-1). Higher = smoother.")
                .defineInRange("soft_lock_camera_smoothing", 0.35D, 0.0D, 1.0D);

        SOFT_LOCK_DEADZONE_DEGREES = BUILDER
                .comment("Ignore tiny correction noise under this angular error to reduce jitter.")
                .defineInRange("soft_lock_deadzone_degrees", 0.35D, 0.0D, 5.0D);

        SOFT_LOCK_EDGE_SOFTNESS_DEGREES = BUILDER
                .comment("Fade correction near soft-lock edge to prevent boundary jitter.")
                .defineInRange("soft_lock_edge_softness_degrees", 8.0D, 0.5D, 30.0D);

        SOFT_LOCK_BREAK_AWAY_THRESHOLD_DEGREES_PER_TICK = BUILDER
                .comment("Minimum intentional look movement away from target needed to build break-away resistance.")
                .defineInRange("soft_lock_break_away_threshold_degrees_per_tick", 1.3D, 0.1D, 25.0D);

        // An integer range from 1 to 40. At 1, a single tick of strong look-away movement releases
        // the lock.
        SOFT_LOCK_BREAK_AWAY_HOLD_TICKS = BUILDER
                .comment("How many consecutive ticks of strong look-away input are required to break soft lock.")
                .defineInRange("soft_lock_break_away_hold_ticks", 3, 1, 40);

        THIRD_PERSON_ADS_SENSITIVITY_REDUCTION = BUILDER
                .comment("Reduce look sensitivity while aiming down sights in third-person for finer aim control.")
                .define("third_person_ads_sensitivity_reduction", true);

        // A multiplier from 0.2 to 1.0. At the default of 0.7, look speed drops to seventy percent
        // while aiming in third person.
        THIRD_PERSON_ADS_SENSITIVITY_MULTIPLIER = BUILDER
                .comment("Sensitivity multiplier while ADS in third-person (1.0 = unchanged, lower = slower).")
                .defineInRange("third_person_ads_sensitivity_multiplier", 0.7D, 0.2D, 1.0D);
        BUILDER.pop();

        // Holds the shotgun cock subset followed by the general toggles and multipliers, up to the
        // final pop.
        BUILDER.push("Other");
        // 散弹枪泵动/拉栓子动画白名单（用于判定是否在两次射击之间播放guncock动画）
        SHOTGUN_PUMP = BUILDER
                .comment("Pump/cock in-between shot animation subset for shotguns (GunId or item id).")
                .comment("Rule: gun must resolve as shotgun style, and also be listed here to play shotgun guncock in-between shots.")
                .defineListAllowEmpty(List.of("shotgun_pump"),
                () -> List.of(
                        "tacz:m870",
                        "tacz:spas_12",
                        "bf1:model10",
                        "lradd:mag7",
                        "create_armorer:shotgun_pump_bearing",
                        "immersive_armorer:pump_shotgun",
                        "exception_armorer:pump_shotgun_mk1"
                                ),
                EpicArsenalConfig::validateItemName);

        // Per its key comment, this fallback only applies to guns absent from every category list;
        // adding an id to a list stops the fallback for that gun.
        UNMAPPED_TACZ_FORCE_FIRST_PERSON = BUILDER
                .comment("First Person Fallback")
                .comment("Force first-person for uncategorized guns (TacZ active-use and VPB namespace-based items while held).")
                .comment("Once the gun is added to a category list, fallback is lifted automatically and category animations apply.")
                .define("first_person_fallback", true);

        FIRST_PERSON_DODGE_CAMERA_FOLLOWS_ROLL = BUILDER
                .comment("When dodging in first-person, camera follows dodge roll rotation path.")
                .comment("Disable to keep first-person camera level during dodge rolls.")
                .define("first_person_dodge_camera_follows_roll", true);

        // Defaults to on; when disabled, perspective changes leave the combat mode as it is.
        PERSPECTIVE_MODE_SYNC = BUILDER
                .comment("Tie Epic Fight's battle mode to the camera perspective while holding an Epic Arsenal managed weapon:")
                .comment("first person drops to vanilla mode so the gun's own first-person view renders, third person restores battle mode.")
                .comment("Disable to leave Epic Fight's mode alone and never switch it from a perspective change.")
                .define("perspective_mode_sync", true);

        FATIGUED_EXHAUSTION_ANIMATION = BUILDER
                .comment("Enable fatigued animation when stamina is very low after sprint/parcool exertion and both hands are not holding weapons.")
                .define("fatigued_exhaustion_animation", true);

        HOLSTER_ANIMATIONS = BUILDER
                .comment("Play holster/unholster animations when switching to or away from Epic Arsenal weapons (third person).")
                .define("holster_animations", true);

        HOLSTER_ANIMATION_SPEED = BUILDER
                .comment("Playback speed multiplier for holster/unholster animations.")
                .defineInRange("holster_animation_speed", 1.0D, 0.25D, 4.0D);

        // Applies only on direct weapon-to-weapon switches and is layered on top of
        // holster_animation_speed. With defaults 1.0 and 1.8, such a switch would play at 1.8.
        HOLSTER_SWITCH_SPEED = BUILDER
                .comment("Extra speed multiplier used only when switching straight from one Epic Arsenal weapon to another",
                        "(the holster of the old one and the draw of the new one). Holstering to an empty hand or drawing",
                        "from one keeps the normal speed.")
                .defineInRange("holster_switch_speed", 1.8D, 1.0D, 4.0D);

        HOLSTER_OTHER_ITEMS = BUILDER
                .comment("Also play the generic item holster/unholster animations for every other item (food, potions, tools, blocks...).",
                        "The item shrinks away behind the back when put away and grows back from there when taken out.")
                .define("holster_other_items", true);

        // The live value of this key is read only once, through customBowAndCrossbowEnabled, which
        // explains the restart note in its comment.
        CUSTOM_BOW_AND_CROSSBOW = BUILDER
                .comment("Replace the vanilla bow and crossbow with Epic Arsenal's custom models, animations and back carry.",
                        "Disable to leave the bow and crossbow to vanilla / Epic Fight. Needs a game restart to take effect.",
                        "Always off while P1nero's Epic Bow is installed.")
                .define("custom_bow_and_crossbow", true);

        CARRIED_WEAPONS_ON_BODY = BUILDER
                .comment("Draw weapons from the hotbar on the player's body (back, hip...) while they aren't held.",
                        "Disable if another mod already displays carried weapons.")
                .define("carried_weapons_on_body", true);

        // Defaults to off and is meant only for diagnosing the body-carry display.
        DEBUG_CARRIED_WEAPONS = BUILDER
                .comment("Log (every few seconds) why each hotbar weapon is or isn't drawn on the body. For troubleshooting only.")
                .define("debug_carried_weapons", false);

        BUILDER.pop();

        // Freezes the tree built above. Any define call placed after this line would not be part
        // of SPEC.
        SPEC = BUILDER.build();
    }

    // Cached once; before the spec is loaded the raw value is read from the
    // config file instead.
    private static Boolean customBowAndCrossbow;

    /** Master switch for the custom bow/crossbow items, models and back carry.
     *  The value is cached on first use, so changing it needs a game restart. */
    public static boolean customBowAndCrossbowEnabled() {
        // A null field means no call has decided the value yet. The first call fixes it for the
        // rest of the session, whichever branch supplied it.
        if (customBowAndCrossbow == null) {
            // Before the spec is loaded, get() on a config value cannot be relied on, so the raw
            // file is parsed instead. This lets code that runs early still honour the user's
            // choice.
            customBowAndCrossbow = SPEC.isLoaded()
                    ? CUSTOM_BOW_AND_CROSSBOW.get()
                    : readCustomBowFromFile();
        }
        // Auto-unboxes the cached Boolean, which is never null at this point because the branch
        // above always assigns it.
        return customBowAndCrossbow;
    }

    /** Reads {@code custom_bow_and_crossbow} straight out of the generated config
     *  file. Missing file or key means the default (true), matching a fresh
     *  install before the config is first written. Reading failures also fall
     *  back to the default rather than taking the game down. */
    private static boolean readCustomBowFromFile() {
        // The common config file inside the game's config directory, as resolved by the loader's
        // FMLPaths.
        Path path = FMLPaths.CONFIGDIR.get().resolve("epicarsenal-common.toml");
        // If no file exists yet, the result is the key's default of true.
        if (!Files.isRegularFile(path)) return true;
        try {
            // Files.readAllLines decodes the file as UTF-8 and reads it fully into memory before
            // the loop runs.
            for (var line : Files.readAllLines(path)) {
                var trimmed = line.trim();
                // Trimming allows indentation inside the TOML table. Comment lines begin with #
                // and so never match, and the first matching line wins.
                if (trimmed.startsWith("custom_bow_and_crossbow") && trimmed.contains("=")) {
                    // Only a value beginning with false turns the feature off. For
                    // custom_bow_and_crossbow = false the text after '=' trims to false and the
                    // method returns false; true, or any other text, returns true.
                    return !trimmed.substring(trimmed.indexOf('=') + 1).trim().startsWith("false");
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
        // Reached when the file has no matching line, or when reading fails and the exception is
        // swallowed above.
        return true;
    }

    /**
     * Checks only that an element is a String; the id's form is not checked, so any text is
     * accepted into a list.
     */
    private static boolean validateItemName(Object obj) {
        return obj instanceof String;
    }

    /**
     * Accepts any Number subtype, so integer entries in the offset list also pass.
     */
    private static boolean validateNumber(Object obj) {
        return obj instanceof Number;
    }

    /**
     * Clamps the base value into the floor-to-ceiling range. With 14 between 10 and 16 the result
     * is 14, whereas a base of 20 would give 16 and a base of 5 would give 10.
     */
    public static int getEffectiveLrMeleeAttackIntervalTicks() {
        return Math.max(LR_MELEE_INTERVAL_FLOOR_TICKS, Math.min(LR_MELEE_INTERVAL_CEIL_TICKS, LR_MELEE_ATTACK_INTERVAL_TICKS));
    }

    /**
     * Same clamp for knives: 10 lies within 7 to 12, so 10 is returned unchanged.
     */
    public static int getEffectiveLrKnifeAttackIntervalTicks() {
        return Math.max(LR_KNIFE_INTERVAL_FLOOR_TICKS, Math.min(LR_KNIFE_INTERVAL_CEIL_TICKS, LR_KNIFE_ATTACK_INTERVAL_TICKS));
    }

    // 枪械种类与Epic Fight动画的映射
    public static final Map<ModConfigSpec.ConfigValue<List<? extends String>>, GunStyles> stylesMap = Map.of(
            PISTOL, GunStyles.PISTOL,
            SMG, GunStyles.SMG,
            KNIFE, GunStyles.KNIFE,
            RIFLE, GunStyles.RIFLE,
            SHOTGUN, GunStyles.SHOTGUN,
            BOLT_ACTION, GunStyles.BOLT_ACTION,
            DUAL_PISTOL, GunStyles.DUAL_PISTOL,
            DUAL_RIFLE, GunStyles.DUAL_RIFLE,
            LAUNCHER, GunStyles.LAUNCHER,
            MINIGUN, GunStyles.MINIGUN
    );

}

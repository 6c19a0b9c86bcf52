/*
 * Defines the Epic Fight weapon styles for the mod's guns, knives, throwables, bows and crossbows.
 * Each style carries an offhand flag and a string key, and toString returns that key.
 */
package org.zalnevo.epicarsenal.epicfight;

import yesman.epicfight.world.capabilities.item.Style;

public enum GunStyles implements Style {
    PISTOL(false, "epicarsenal_pistol"),
    SMG(false, "epicarsenal_smg"),
    PISTOL_ALT(false, "epicarsenal_pistol_alt"),
    SHOTGUN(false, "epicarsenal_shotgun"),
    SHOTGUN_ALT(false, "epicarsenal_shotgun_alt"),
    MINIGUN(false, "epicarsenal_minigun"),
    LAUNCHER(false, "epicarsenal_launcher"),
    BOLT_ACTION(false, "epicarsenal_bolt_action"),
    /**
     * Only the three dual styles allow offhand use; every other constant passes false.
     */
    DUAL_PISTOL(true, "epicarsenal_dual_pistol"),
    DUAL_PISTOL_ALT(true, "epicarsenal_dual_pistol_alt"),
    DUAL_RIFLE(true, "epicarsenal_dual_rifle"),
    RIFLE(false, "epicarsenal_rifle"),
    KNIFE(false, "epicarsenal_knife"),
    KNIFE_MOVE(false, "epicarsenal_knife_move"),
    THROWABLE(false, "epicarsenal_throwable"),
    BOW(false, "epicarsenal_bow"),
    CROSSBOW(false, "epicarsenal_crossbow");

    private final int id;

    private final boolean canUseOffhand;

    private final String styleKey;

    GunStyles(boolean canUseOffhand, String styleKey) {
        this.styleKey = styleKey;
        // The id is assigned at construction by ENUM_MANAGER, inherited from Style, and
        // universalOrdinal returns it instead of the enum's own ordinal.
        this.id = ENUM_MANAGER.assign(this);
        this.canUseOffhand = canUseOffhand;
    }

    @Override
    public int universalOrdinal() {
        return id;
    }

    @Override
    public boolean canUseOffhand() {
        return canUseOffhand;
    }

    @Override
    public String toString() {
        return styleKey;
    }
}

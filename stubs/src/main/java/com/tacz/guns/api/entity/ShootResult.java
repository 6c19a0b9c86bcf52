/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api.entity;

public enum ShootResult {
    SUCCESS, NO_AMMO, NEED_BOLT, OVERHEATED
}

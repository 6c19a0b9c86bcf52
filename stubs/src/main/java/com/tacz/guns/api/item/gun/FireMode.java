/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api.item.gun;

public enum FireMode {
    AUTO, SEMI, BURST, UNKNOWN
}

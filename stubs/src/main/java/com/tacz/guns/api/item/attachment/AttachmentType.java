/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api.item.attachment;

public enum AttachmentType {
    SCOPE, MUZZLE, STOCK, GRIP, LASER, EXTENDED_MAG, NONE
}

/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api;

import net.minecraft.resources.ResourceLocation;

public class DefaultAssets {
    public static final ResourceLocation EMPTY_GUN_ID = ResourceLocation.fromNamespaceAndPath("tacz", "empty");
    public static final ResourceLocation EMPTY_ATTACHMENT_ID = ResourceLocation.fromNamespaceAndPath("tacz", "empty");

    public static boolean isEmptyAttachmentId(ResourceLocation id) {
        return EMPTY_ATTACHMENT_ID.equals(id);
    }
}

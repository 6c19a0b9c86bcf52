/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = 655360;

    private OverlayTexture() {}
}

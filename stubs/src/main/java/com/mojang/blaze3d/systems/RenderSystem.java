/* Stand-in for Minecraft (Mojang's libraries): only the members Epic Arsenal uses. */
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static boolean blend;
    public static float[] shaderColor = {1, 1, 1, 1};

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void setShaderColor(float r, float g, float b, float a) { shaderColor = new float[] {r, g, b, a}; }
}

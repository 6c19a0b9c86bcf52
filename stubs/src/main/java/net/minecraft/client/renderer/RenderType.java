/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }
    public static RenderType entityGlintDirect() { return new RenderType("entity_glint_direct", null); }
}

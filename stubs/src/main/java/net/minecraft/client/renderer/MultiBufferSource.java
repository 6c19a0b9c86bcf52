/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Keeps every vertex handed to each render type. */
    class Recording implements MultiBufferSource {
        public final Map<RenderType, List<Vector3f>> vertices = new LinkedHashMap<>();
        /** Textures that no resource pack holds; the game draws these with its missing-texture pattern. */
        public final Set<ResourceLocation> missingTextures = new LinkedHashSet<>();

        @Override public VertexConsumer getBuffer(RenderType type) {
            ResourceLocation texture = type.texture();
            if (texture != null && Recording.class.getClassLoader().getResource("assets/" + texture.getNamespace() + "/" + texture.getPath()) == null) {
                missingTextures.add(texture);
            }
            List<Vector3f> list = vertices.computeIfAbsent(type, t -> new ArrayList<>());
            return new VertexConsumer() {
                @Override public VertexConsumer addVertex(float x, float y, float z) {
                    list.add(new Vector3f(x, y, z));
                    return this;
                }
            };
        }
    }
}

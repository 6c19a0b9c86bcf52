/* Stand-in for Minecraft (Mojang's libraries): only the members Epic Arsenal uses. */
package com.mojang.blaze3d.vertex;

public final class VertexMultiConsumer {
    private VertexMultiConsumer() {}

    public static VertexConsumer create(VertexConsumer first, VertexConsumer second) {
        return new VertexConsumer() {
            @Override public VertexConsumer addVertex(float x, float y, float z) {
                first.addVertex(x, y, z);
                second.addVertex(x, y, z);
                return this;
            }
        };
    }
}

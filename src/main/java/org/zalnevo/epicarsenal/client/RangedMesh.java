/*
 * Builds box geometry for ranged item renderers directly into a vertex consumer. beam and taper
 * build a local frame around a segment, produce eight corner points and emit six quads through
 * quad and vertex, which apply the current pose and normal matrices. UVs are computed from vertex
 * positions, not per face, so the texture repeats across the geometry in item space. consumer
 * chooses the target buffer, adding the glint layer when foil is set. localPosition expresses one
 * bone transform in another's space, for placing geometry relative to a bone.
 */
package org.zalnevo.epicarsenal.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

/**
 * Shared textured-quad helpers and material palette for ranged client
 * renderers. Every surface is drawn with the ranged mesh texture.
 */
final class RangedMesh {
    // ---- Material palette ----
    static final int WOOD = 0x6B4423;
    /**
     * Like WOOD, each palette entry is packed as 0xRRGGBB; vertex splits it into channels and
     * always uses alpha 255.
     */
    static final int WOOD_DARK = 0x3E2714;
    static final int GRIP = 0x241812;
    static final int METAL = 0x8A8F96;
    static final int STRING = 0xE8E2D0;
    static final int ARROW = 0xB89B6A;
    static final int WOOD_LIGHT = 0x9A6A3A;
    static final int GRIP_LIGHT = 0x5A3A26;
    static final int BRASS = 0xC29A45;
    static final int STEEL_DARK = 0x3F444C;
    static final int FLETCH = 0xB23A2E;

    /**
     * Position-to-UV multiplier: a vertex at (0.1, 0.2, 0) gets UV (0.5, 1.0), and larger values
     * repeat the texture more densely.
     */
    private static final float UV_SCALE = 5.0F;
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("epicarsenal", "textures/misc/ranged_mesh.png");

    private RangedMesh() {
    }

    static VertexConsumer consumer(MultiBufferSource buffer, boolean foil) {
        var glint = foil ? buffer.getBuffer(RenderType.entityGlintDirect()) : null;
        var base = buffer.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        // With foil, VertexMultiConsumer sends each vertex to both the glint and the base buffer.
        return foil ? VertexMultiConsumer.create(glint, base) : base;
    }

    /** Returns the translation of {@code target} expressed in the local space of {@code frame}. */
    static Vector3f localPosition(OpenMatrix4f frame, OpenMatrix4f target) {
        // Each matrix is applied to a fresh identity PoseStack to get a JOML pose; target's
        // translation is then mapped through the inverse of frame's pose.
        var frameStack = new PoseStack();
        MathUtils.mulStack(frameStack, frame);
        var targetStack = new PoseStack();
        MathUtils.mulStack(targetStack, target);
        Vector3f world = targetStack.last().pose().getTranslation(new Vector3f());
        return new Matrix4f(frameStack.last().pose()).invert().transformPosition(world);
    }

    // ---- Quad primitives (local item space) ----

    /** Emits a textured square cross-section beam from {@code a} to {@code b}. */
    static void beam(VertexConsumer out, PoseStack poseStack, Vector3f a, Vector3f b,
                     float width, int color, int light) {
        Vector3f dir = new Vector3f(b).sub(a);
        // Segments shorter than 1e-4 draw nothing, which avoids normalizing a zero vector.
        if (dir.lengthSquared() < 1.0e-8F) {
            return;
        }
        // The side reference is world up unless the unit direction has |y| of 0.9 or more, where X
        // is used so taper's cross product stays well away from zero.
        Vector3f reference = Math.abs(dir.normalize().y) < 0.9F ? new Vector3f(0, 1, 0) : new Vector3f(1, 0, 0);
        taper(out, poseStack, a, b, width, width, width, width, reference, color, light);
    }

    /**
     * Emits a tapered square prism. Width and depth taper independently from
     * {@code a} to {@code b}; the prism's orientation around its axis is fixed by {@code side}.
     */
    static void taper(VertexConsumer out, PoseStack poseStack, Vector3f a, Vector3f b,
                      float widthA, float widthB, float depthA, float depthB,
                      Vector3f side, int color, int light) {
        Vector3f dir = new Vector3f(b).sub(a);
        if (dir.lengthSquared() < 1.0e-8F) {
            return;
        }
        dir.normalize();
        // depth is perpendicular to both the axis and side, and across then completes the frame;
        // if side is parallel to the axis, nothing is drawn.
        Vector3f depth = new Vector3f(dir).cross(side);
        if (depth.lengthSquared() < 1.0e-8F) {
            return;
        }
        depth.normalize();
        Vector3f across = new Vector3f(depth).cross(dir).normalize();
        Vector3f[] ring = new Vector3f[8];
        // Sign pairs walk the square's corners in order around the axis; indices 0-3 form the ring
        // at a and 4-7 the ring at b.
        float[][] signs = {{1, 1}, {1, -1}, {-1, -1}, {-1, 1}};
        for (int i = 0; i < 4; i++) {
            // Corners sit at half the extent, so widthA 0.1 places them 0.05 either side along
            // across.
            ring[i] = corner(a, across, depth, signs[i][0] * widthA * 0.5F, signs[i][1] * depthA * 0.5F);
            ring[i + 4] = corner(b, across, depth, signs[i][0] * widthB * 0.5F, signs[i][1] * depthB * 0.5F);
        }
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        // faces[i] is the outward normal of the side between corner i and corner i+1: corners 0
        // and 1 share +across, 1 and 2 share -depth, and so on.
        Vector3f[] faces = {across, new Vector3f(depth).negate(), new Vector3f(across).negate(), depth};
        for (int i = 0; i < 4; i++) {
            int next = (i + 1) % 4;
            // Each side quad runs a_i, b_i, b_next, a_next.
            quad(out, pose, normal, ring[i], ring[i + 4], ring[next + 4], ring[next],
                    faces[i], color, light);
        }
        // End caps: the ring at a faces back along the axis and the ring at b faces forward.
        quad(out, pose, normal, ring[0], ring[1], ring[2], ring[3], new Vector3f(dir).negate(), color, light);
        quad(out, pose, normal, ring[4], ring[5], ring[6], ring[7], dir, color, light);
    }

    private static Vector3f corner(Vector3f center, Vector3f across, Vector3f depth, float x, float y) {
        return new Vector3f(center).add(new Vector3f(across).mul(x)).add(new Vector3f(depth).mul(y));
    }

    private static void quad(VertexConsumer out, Matrix4f pose, Matrix3f normal,
                             Vector3f a, Vector3f b, Vector3f c, Vector3f d,
                             Vector3f n, int color, int light) {
        vertex(out, pose, normal, a, n, color, light);
        vertex(out, pose, normal, b, n, color, light);
        vertex(out, pose, normal, c, n, color, light);
        vertex(out, pose, normal, d, n, color, light);
    }

    private static void vertex(VertexConsumer out, Matrix4f pose, Matrix3f normal,
                               Vector3f p, Vector3f n, int color, int light) {
        // Only the normal is transformed here; addVertex applies the pose matrix to the position.
        Vector3f tn = normal.transform(new Vector3f(n));
        out.addVertex(pose, p.x, p.y, p.z)
                .setColor(color >> 16 & 255, color >> 8 & 255, color & 255, 255)
                .setUv((p.x + p.z * 0.7F) * UV_SCALE, (p.y + p.z) * UV_SCALE)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(tn.x, tn.y, tn.z);
    }
}

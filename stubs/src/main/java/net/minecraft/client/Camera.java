/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client;

import org.joml.Vector3f;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Implements the mod's invoker interface as Mixin weaves it into the game's class. */
public class Camera implements org.zalnevo.epicarsenal.mixin.CameraMoveInvokerMixin {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private Entity entity;

    public Vec3 getPosition() { return position; }
    public void setPosition(Vec3 position) { this.position = position; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public void setRotation(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }
    public Entity getEntity() { return entity; }

    public Vector3f getLookVector() {
        Vec3 look = Vec3.directionFromRotation(xRot, yRot);
        return new Vector3f((float) look.x, (float) look.y, (float) look.z);
    }

    /** Moves the camera by (forward, up, right) in its own frame. */
    protected void move(float forward, float up, float right) {
        Vec3 f = Vec3.directionFromRotation(xRot, yRot);
        Vec3 u = Vec3.directionFromRotation(xRot - 90, yRot);
        Vec3 r = f.cross(u);
        position = position.add(f.scale(forward)).add(u.scale(up)).add(r.scale(right));
    }

    @Override
    public void epicarsenal$move(float forward, float up, float right) {
        move(forward, up, right);
    }

    public boolean detached;

    public boolean isDetached() { return detached; }

    /** The frame's setup: at the entity's eyes with its rotation, detached when the view is not first person. */
    public void setup(Level level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        setRotation(entity.getYRot() + (thirdPersonReverse ? 180.0F : 0.0F), thirdPersonReverse ? -entity.getXRot() : entity.getXRot());
        setPosition(entity.getEyePosition());
    }
}

/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private final EntityType<?> type;
    private Level level;
    private final CompoundTag persistentData = new CompoundTag();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float xRot;
    private float yRot;
    public float xRotO;
    public float yRotO;
    public double xo, yo, zo;
    public int tickCount;
    public float walkDist;
    public float walkDistO;
    private boolean onGround = true;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean removed;
    private boolean swimming;
    private Pose pose = Pose.STANDING;
    protected float width = 0.6F;
    protected float height = 1.8F;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() { return id; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public CompoundTag getPersistentData() { return persistentData; }
    public Component getName() { return Component.literal(type.name()); }

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public float getBbHeight() { return height; }
    /**
     * Always 0.85 of the box height, whatever the pose; the game sets eye height per type and
     * pose, such as 1.62 for a standing player.
     */
    public float getEyeHeight() { return height * 0.85F; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    /**
     * Ignores partialTick; the game interpolates from the previous tick's position.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }
    public AABB getBoundingBox() {
        return new AABB(getX() - width / 2, getY(), getZ() - width / 2, getX() + width / 2, getY() + height, getZ() + width / 2);
    }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }
    public double distanceToSqr(Vec3 p) { return position.distanceToSqr(p); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public void setXRot(float v) { xRot = v; }
    public void setYRot(float v) { yRot = v; }
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean v) { onGround = v; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean v) { shiftKeyDown = v; }
    /**
     * Follows the shift key; the game checks for the crouching pose.
     */
    public boolean isCrouching() { return shiftKeyDown; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean v) { sprinting = v; }
    public boolean isSwimming() { return swimming; }
    public void setSwimming(boolean v) { swimming = v; }
    public Pose getPose() { return pose; }
    public void setPose(Pose p) { pose = p; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }

    private final java.util.Set<String> tags = new java.util.HashSet<>();
    private final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create();
    public Entity vehicle;

    public java.util.Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }
    public net.minecraft.util.RandomSource getRandom() { return random; }
    public Entity getVehicle() { return vehicle; }
}

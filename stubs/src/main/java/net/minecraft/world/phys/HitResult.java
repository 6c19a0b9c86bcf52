/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.phys;

public class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    protected final Vec3 location;
    private final Type type;

    public HitResult(Vec3 location, Type type) {
        this.location = location;
        this.type = type;
    }

    public Type getType() { return type; }
    public Vec3 getLocation() { return location; }
}

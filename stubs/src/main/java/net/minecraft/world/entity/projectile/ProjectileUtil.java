/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** Nearest entity whose box the segment from start to end passes through. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB area, Predicate<Entity> filter, double maxDistSqr) {
        EntityHitResult best = null;
        double bestDist = maxDistSqr;
        for (Entity e : shooter.level().getEntitiesOfClass(Entity.class, area, filter)) {
            if (e == shooter) continue;
            Vec3 step = end.subtract(start);
            // Tests 65 points against boxes grown by 0.3, while Minecraft clips the segment
            // exactly and grows each box by the entity's pick radius.
            for (int i = 0; i <= 64; i++) {
                Vec3 p = start.add(step.scale(i / 64.0));
                if (e.getBoundingBox().inflate(0.3).contains(p)) {
                    double d = start.distanceToSqr(p);
                    if (d < bestDist) { bestDist = d; best = new EntityHitResult(e, p); }
                    break;
                }
            }
        }
        return best;
    }
}

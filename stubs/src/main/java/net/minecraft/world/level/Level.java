/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

/** Holds entities and solid blocks; a clip walks the ray through the block boxes. */
public class Level {
    public final boolean isClientSide;
    public final List<Entity> entities = new ArrayList<>();
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public long gameTime;

    public Level(boolean clientSide) { this.isClientSide = clientSide; }

    public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }

    public void addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this, false));
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    public HitResult clip(ClipContext context) {
        net.minecraft.world.phys.Vec3 step = context.to.subtract(context.from);
        // Samples eight points per block of ray length and treats any non-air block as a full
        // cube, while Minecraft steps through each block the ray enters and tests its real shape.
        int steps = (int) Math.ceil(step.length() * 8);
        for (int i = 0; i <= steps; i++) {
            net.minecraft.world.phys.Vec3 p = context.from.add(step.scale(steps == 0 ? 0 : (double) i / steps));
            if (!getBlockState(BlockPos.containing(p)).isAir()) {
                return new HitResult(p, HitResult.Type.BLOCK);
            }
        }
        return new HitResult(context.to, HitResult.Type.MISS);
    }
}

/*
 * Two game-bus handlers, both doing nothing unless P1neroBowCompat.customBowEnabled() is true. The
 * tick handler aligns a player's body yaw with the head while a main-hand crossbow is drawn or
 * loaded. The join handler takes each arrow a player has just shot on the server with a main-hand
 * bow or crossbow. It moves the arrow to a muzzle point offset from the eye and turns its velocity
 * toward the block or entity under the crosshair, keeping its speed and its original spread.
 */
package org.zalnevo.epicarsenal.event;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.zalnevo.epicarsenal.compat.P1neroBowCompat;

/**
 * Moves freshly shot arrows to the weapon's muzzle and steers them toward where the crosshair aims.
 * This only runs when {@link org.zalnevo.epicarsenal.compat.P1neroBowCompat#customBowEnabled()} is true.
 */
@EventBusSubscriber(modid = "epicarsenal")
public final class ArrowSpawnEvents {

    /**
     * Length in blocks of the aim ray; also stretches the entity search box along the look
     * direction.
     */
    private static final double AIM_RANGE = 64.0;

    private ArrowSpawnEvents() {
    }

    /**
     * Keep the body square while a crossbow is being drawn or is loaded: pinning yBodyRot to the
     * head rotation stops the torso from twisting away from the aim.
     */
    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Player player)
                || !P1neroBowCompat.customBowEnabled()) {
            return;
        }

        ItemStack held = player.getMainHandItem();
        // A charged crossbow counts even when not being drawn. The previous-tick fields are set
        // too, so render interpolation shows no twist.
        if (held.getItem() instanceof CrossbowItem
                && (player.isUsingItem() || CrossbowItem.isCharged(held))) {
            player.yBodyRot = player.yHeadRot;
            player.yBodyRotO = player.yHeadRotO;
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Only server-side arrows that are newly spawned, not loaded from disk, and have not
        // ticked yet are moved.
        if (event.getLevel().isClientSide() || event.loadedFromDisk()
                || !P1neroBowCompat.customBowEnabled()) {
            return;
        }
        if (!(event.getEntity() instanceof AbstractArrow arrow)
                || !(arrow.getOwner() instanceof Player player)
                || arrow.tickCount > 0) {
            return;
        }

        Item held = player.getItemInHand(InteractionHand.MAIN_HAND).getItem();
        double side;
        double down;
        double forward;
        // Muzzle offsets in blocks along the right, down and forward axes, chosen per weapon; any
        // other held item leaves the arrow as spawned.
        if (held instanceof BowItem) {
            side = 0.33;
            down = 0.44;
            forward = 0.73;
        } else if (held instanceof CrossbowItem) {
            side = 0.39;
            down = 0.21;
            forward = 0.85;
        } else {
            return;
        }

        Vec3 velocity = arrow.getDeltaMovement();
        double speed = velocity.length();
        // A near-zero velocity has no usable direction to normalize, so the arrow is left alone.
        if (speed < 1.0E-4) {
            return;
        }

        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // right is look × up. When looking straight up or down that product is almost zero, so a
        // horizontal direction from yaw plus 90 degrees is used instead.
        Vec3 right = look.cross(new Vec3(0, 1, 0));
        right = right.lengthSqr() < 1.0E-6
                ? Vec3.directionFromRotation(0.0F, player.getYRot() + 90.0F) : right.normalize();
        // up is perpendicular to both right and look, giving a camera-aligned frame for the
        // offsets.
        Vec3 up = right.cross(look).normalize();
        Vec3 start = eye.add(right.scale(side)).add(up.scale(-down)).add(look.scale(forward));

        /*
         * Where the crosshair points. A miss resolves to the aim ray's far end.
         */
        Vec3 end = eye.add(look.scale(AIM_RANGE));
        HitResult block = player.level().clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 target = block.getType() == HitResult.Type.MISS ? end : block.getLocation();

        // The squared-distance limit ignores entities beyond the block hit, so a wall in front
        // wins over a mob behind it.
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(player, eye, target,
                player.getBoundingBox().expandTowards(look.scale(AIM_RANGE)).inflate(1.0),
                candidate -> !candidate.isSpectator() && candidate.isPickable(),
                eye.distanceToSqr(target));
        if (entity != null) {
            target = entity.getLocation();
        }

        /*
         * Redirect the arrow from the new spawn origin toward the aim point, keeping the
         * original deviation of the shot from the look direction as spread.
         */
        Vec3 spread = velocity.normalize().subtract(look);
        Vec3 direction = target.subtract(start).normalize().add(spread).normalize();
        Vec3 moved = direction.scale(speed);

        arrow.setPos(start.x, start.y, start.z);
        arrow.setDeltaMovement(moved);
        // Rotations come from the new velocity, e.g. moved (0,0,1) gives yaw 0 and pitch 0. The
        // old-rotation fields are set too, so the first frame does not interpolate from the
        // pre-move angle.
        float yaw = (float) Math.toDegrees(Math.atan2(moved.x, moved.z));
        float pitch = (float) Math.toDegrees(Math.atan2(moved.y, moved.horizontalDistance()));
        arrow.setYRot(yaw);
        arrow.setXRot(pitch);
        arrow.yRotO = yaw;
        arrow.xRotO = pitch;
    }
}

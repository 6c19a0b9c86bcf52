/*
 * Checks how the launcher's game-bus handlers change arrows as they join a server level, and how
 * they change player ticks. The shoot helper spawns the owning player first and then an arrow at
 * (0, 1.4, 0) moving +z at 3. The bow test expects that arrow moved to a muzzle point and re-aimed
 * at the entity under the crosshair. Arrows from other items must stay as spawned. The crossbow
 * test posts a tick event and expects the body yaw to follow the head.
 */
package org.zalnevo.epicarsenal.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.TestGame;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Arrows joining a server level and player ticks, posted on the game bus the launcher registered the handlers on. */
class ArrowSpawnEventsTest {
    /**
     * The player must join the level before the arrow does, so the arrow's owner already exists
     * when the join handlers run on the arrow.
     */
    private static AbstractArrow shoot(Item held, Level level) {
        TestGame.launcher();
        Player player = new Player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(held));
        level.addFreshEntity(player);
        AbstractArrow arrow = new AbstractArrow(new EntityType<>("minecraft:arrow"), level);
        arrow.setOwner(player);
        arrow.setPos(0, 1.4, 0);
        arrow.setDeltaMovement(new Vec3(0, 0, 3));
        // Adding the arrow is what fires the join event; the returned arrow shows whatever the
        // handlers changed.
        level.addFreshEntity(arrow);
        return arrow;
    }

    @Test
    void bowArrowLeavesTheMuzzleTowardsTheEntityUnderTheCrosshair() {
        // The target is added before the shot, so it is already in the level when the arrow joins
        // and is aimed at.
        Level level = new Level(false);
        LivingEntity target = new LivingEntity(new EntityType<>("minecraft:zombie"), level);
        target.setPos(0, 0.6, 10);
        level.addFreshEntity(target);

        AbstractArrow arrow = shoot(new BowItem(), level);

        // The eye height is computed in float and then widened: 1.8F * 0.85F is about 1.53, so the
        // expected muzzle height is about 1.53 - 0.44 = 1.09.
        double eyeY = 1.8F * 0.85F;
        // The muzzle sits 0.33 to the side and 0.73 forward of the player's origin.
        assertEquals(-0.33, arrow.getX(), 1e-6);
        assertEquals(eyeY - 0.44, arrow.getY(), 1e-6);
        assertEquals(0.73, arrow.getZ(), 1e-6);
        Vec3 velocity = arrow.getDeltaMovement();
        // Only the direction changes; the spawned speed of 3 is kept.
        assertEquals(3.0, velocity.length(), 1e-6);
        // Extends the flight to the target's plane at z = 10. With z at 0.73, the distance 9.27
        // divided by velocity.z scales the velocity so the z component lands exactly on 10.
        Vec3 atTarget = arrow.position().add(velocity.scale((10 - arrow.getZ()) / velocity.z));
        assertTrue(target.getBoundingBox().contains(atTarget), "aimed at " + atTarget);
        // The muzzle is below the eye, so a line to the target must climb.
        assertTrue(velocity.y > 0, "rises from below the eye");
    }

    @Test
    void arrowFromAnythingButABowOrCrossbowStaysAsSpawned() {
        AbstractArrow arrow = shoot(new Item(), new Level(false));

        // Position and motion are compared through Vec3's string form, which means exact equality
        // with the spawn values.
        assertEquals("(0.0, 1.4, 0.0)", arrow.position().toString());
        assertEquals("(0.0, 0.0, 3.0)", arrow.getDeltaMovement().toString());
    }

    @Test
    void chargedCrossbowKeepsTheBodySquareWithTheHead() {
        TestGame.launcher();
        Player player = new Player(new Level(false));
        ItemStack crossbow = new ItemStack(new CrossbowItem());
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("Charged", true);
        crossbow.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        player.setItemInHand(InteractionHand.MAIN_HAND, crossbow);
        // Different current and previous head yaws let the test tell which value is copied into
        // which body field.
        player.yHeadRot = 40;
        player.yHeadRotO = 35;

        // Only the Pre tick event is posted, so the alignment must happen there.
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(player));

        assertEquals(40, player.yBodyRot);
        assertEquals(35, player.yBodyRotO);
    }
}

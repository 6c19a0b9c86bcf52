/*
 * Checks the soft-lock aim assist through client tick Post events. A player aiming a tacz gun,
 * facing yaw 0 (south), has a monster placed at a chosen spot, and each test reads how the view's
 * yaw changes. The tests cover holding a lock without mouse input, ignoring a target beyond the
 * configured range, and keeping or dropping an existing lock as the target moves sideways.
 * tearDown clears the player and the level from the shared Minecraft instance after each test.
 */
package org.zalnevo.epicarsenal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.TestGame;

import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

class SoftLockAimAssistTest {
    /**
     * A bare LivingEntity that carries the Enemy marker and is built with the zombie entity type,
     * giving the assist a hostile-looking target.
     */
    static class Monster extends LivingEntity implements Enemy {
        Monster(Level level) {
            super(new EntityType<>("minecraft:zombie"), level);
        }
    }

    @AfterEach
    void tearDown() {
        Minecraft.getInstance().player = null;
        Minecraft.getInstance().level = null;
    }

    /** A player aiming a gun south, facing yaw 0, with a monster at (-4, 0, z). */
    private static Monster aimingAtMonsterAt(double z) {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new ModernKineticGunItem()));
        // aim is set directly, so the player counts as aiming without input. Both entities are
        // added to the level so a search of the level can find them.
        mc.player.aim = true;
        mc.level.addFreshEntity(mc.player);
        Monster monster = new Monster(mc.level);
        monster.setPos(-4, 0, z);
        mc.level.addFreshEntity(monster);
        return monster;
    }

    @Test
    void lockStaysOnTargetInRangeWithoutMouseInput() {
        Monster monster = aimingAtMonsterAt(12);
        LocalPlayer player = Minecraft.getInstance().player;

        // Starting from the error before any tick, each tick must change the error unless it is
        // already below 1 degree. After 20 ticks the error must be under 1 degree.
        double previousError = yawError(player, monster);
        for (int tick = 0; tick < 20; tick++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            double error = yawError(player, monster);
            // A broken lock would leave the view unturned for a tick before re-acquiring.
            assertTrue(previousError < 1.0 || error != previousError, "tick " + tick + ": the view did not turn");
            previousError = error;
        }
        assertTrue(previousError < 1.0);
    }

    @Test
    void targetBeyondRangeIsNotLockedOnto() {
        // The z coordinate alone is 12 past the configured range, and the x offset of -4 only adds
        // distance. Five ticks must therefore leave the yaw at 0.
        aimingAtMonsterAt(EpicArsenalConfig.SOFT_LOCK_RANGE.get() + 12);
        LocalPlayer player = Minecraft.getInstance().player;

        for (int tick = 0; tick < 5; tick++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
        assertEquals(0.0F, player.getYRot());
    }

    /** Puts the monster 8 blocks from the player, this many degrees to the side of the view. */
    private static void moveOffView(Monster monster, LocalPlayer player, double degrees) {
        double yaw = Math.toRadians(player.getYRot() + degrees);
        // Minecraft's forward direction at yaw θ is (-sin θ, cos θ) in x and z. So the monster
        // lands 8 blocks away at the given angle from the view. For example, at yaw 0 with 90
        // degrees the offset is (-8, 0).
        monster.setPos(player.getX() - Math.sin(yaw) * 8, 0, player.getZ() + Math.cos(yaw) * 8);
    }

    @Test
    void existingLockIsKeptInsideTheKeepAngleAndLetGoPastIt() {
        Monster monster = aimingAtMonsterAt(12);
        LocalPlayer player = Minecraft.getInstance().player;
        for (int tick = 0; tick < 20; tick++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }

        // After 20 ticks of locking, moving the target 40 degrees aside must still turn the view
        // in one tick. At 82 degrees three ticks must leave the yaw unchanged, so the keep angle
        // lies between these two values.
        moveOffView(monster, player, 40);
        float before = player.getYRot();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertNotEquals(before, player.getYRot());

        moveOffView(monster, player, 82);
        before = player.getYRot();
        for (int tick = 0; tick < 3; tick++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
        assertEquals(before, player.getYRot());
    }

    private static double yawError(LocalPlayer player, LivingEntity target) {
        // atan2(dz, dx) gives the math-convention angle, and subtracting 90 turns it into
        // Minecraft yaw. For a monster at (-4,0,12) from the origin, atan2(12,-4) is about 108.4,
        // giving a yaw of about 18.4. wrapDegrees keeps the difference within -180 to 180 before
        // the absolute value is taken.
        double desired = Math.toDegrees(Math.atan2(target.getZ() - player.getZ(), target.getX() - player.getX())) - 90.0;
        return Math.abs(Mth.wrapDegrees(desired - player.getYRot()));
    }
}

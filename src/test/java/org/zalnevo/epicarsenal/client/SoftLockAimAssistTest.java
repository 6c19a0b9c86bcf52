package org.zalnevo.epicarsenal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

    @Test
    void lockStaysOnTargetInRangeWithoutMouseInput() {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(mc.level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new ModernKineticGunItem()));
        player.aim = true;
        mc.level.addFreshEntity(player);
        mc.player = player;
        Monster monster = new Monster(mc.level);
        monster.setPos(-4, 0, 12);
        mc.level.addFreshEntity(monster);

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
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(mc.level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new ModernKineticGunItem()));
        player.aim = true;
        mc.level.addFreshEntity(player);
        mc.player = player;
        Monster monster = new Monster(mc.level);
        monster.setPos(-4, 0, EpicArsenalConfig.SOFT_LOCK_RANGE.get() + 12);
        mc.level.addFreshEntity(monster);

        for (int tick = 0; tick < 5; tick++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
        assertEquals(0.0F, player.getYRot());
    }

    private static double yawError(LocalPlayer player, LivingEntity target) {
        double desired = Math.toDegrees(Math.atan2(target.getZ() - player.getZ(), target.getX() - player.getX())) - 90.0;
        return Math.abs(Mth.wrapDegrees(desired - player.getYRot()));
    }
}

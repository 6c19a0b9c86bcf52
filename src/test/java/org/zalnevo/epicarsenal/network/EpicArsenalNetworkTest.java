/*
 * Checks that each dual-shot send reaches the client and sets the offhand-flash flag for that
 * shooter. Sending true and then false proves the flag is overwritten on every send.
 */
package org.zalnevo.epicarsenal.network;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.TestGame;
import org.zalnevo.epicarsenal.client.DualWieldFlash;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** The dual-shot payload through the payload registration the launcher fired. */
class EpicArsenalNetworkTest {
    @Test
    void dualShotReachesTheClientHandlerWithItsFields() {
        TestGame.launcher();
        // The shooter is built against this level and added to it, so the level has to be set
        // first.
        Minecraft.getInstance().level = new ClientLevel();
        LivingEntity shooter = new LivingEntity(new EntityType<>("minecraft:zombie"), Minecraft.getInstance().level);
        Minecraft.getInstance().level.addFreshEntity(shooter);

        EpicArsenalNetwork.sendDualShot(shooter, true);
        assertTrue(DualWieldFlash.isOffhandShot(shooter));

        EpicArsenalNetwork.sendDualShot(shooter, false);
        assertFalse(DualWieldFlash.isOffhandShot(shooter));
    }
}

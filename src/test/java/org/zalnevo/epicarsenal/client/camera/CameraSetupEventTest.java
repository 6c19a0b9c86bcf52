package org.zalnevo.epicarsenal.client.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.TestGame;

import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

class CameraSetupEventTest {
    @AfterEach
    void tearDown() {
        EpicArsenalConfig.BODYCAM_MODE.set(false);
        EpicArsenalConfig.BODYCAM_POSITION_OFFSET.set(null);
        Minecraft.getInstance().player = null;
        Minecraft.getInstance().level = null;
    }

    /** Camera facing south (+z), holding a gun in first person with the bodycam on. */
    private static Vec3 bodycamMove(double right, double up, double forward) {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new ModernKineticGunItem()));
        EpicArsenalConfig.BODYCAM_MODE.set(true);
        EpicArsenalConfig.BODYCAM_POSITION_OFFSET.set(List.of(right, up, forward));
        NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(new Camera(), 0, 0, 0, 0));
        Camera camera = new Camera();
        NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, 0, 0, 0, 0));
        return camera.getPosition();
    }

    @Test
    void bodycamRightOffsetMovesSidewaysAndForwardOffsetMovesForward() {
        Vec3 right = bodycamMove(0.5, 0, 0);
        assertEquals(0.5, Math.abs(right.x), 0.05);
        assertEquals(0.0, right.z, 0.05);

        Vec3 forward = bodycamMove(0, 0, 0.5);
        assertEquals(0.0, forward.x, 0.05);
        assertEquals(0.5, forward.z, 0.05);
    }
}

package org.zalnevo.epicarsenal.client.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.TestGame;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ReloadState;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.modifier.ParameterizedCachePair;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.modifier.AttachmentCacheProperty;
import com.tacz.guns.resource.modifier.custom.RecoilModifier;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunRecoil;
import com.tacz.guns.resource.pojo.data.gun.GunRecoilKeyFrame;

import launcher.Launcher;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.LogicalSide;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.api.client.event.EpicFightClientEventHooks;
import yesman.epicfight.api.client.event.types.camera.BuildCameraTransform;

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

    /** A local player TacZ also treats as a gun operator. */
    static class Shooter extends LocalPlayer implements IGunOperator {
        final AttachmentCacheProperty cache = new AttachmentCacheProperty();

        Shooter(ClientLevel level) {
            super(level);
        }

        @Override public boolean getSynIsAiming() { return aim; }
        @Override public float getSynAimingProgress() { return clientAimingProgress; }
        @Override public long getSynShootCoolDown() { return 0; }
        @Override public ReloadState getSynReloadState() { return new ReloadState(); }
        @Override public AttachmentCacheProperty getCacheProperty() { return cache; }
    }

    @Test
    void thirdPersonGunRecoilTiltsTheEpicFightCameraUpInBoundedSteps() throws InterruptedException {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        Shooter player = new Shooter(mc.level);
        mc.player = player;
        player.cache.setCache(RecoilModifier.ID, ParameterizedCachePair.of(x -> x, x -> x));
        ResourceLocation id = ResourceLocation.parse("tacz:test_recoil_gun");
        GunData data = new GunData();
        data.recoil = new GunRecoil(new GunRecoilKeyFrame[] {new GunRecoilKeyFrame(80, 6, 6)}, new GunRecoilKeyFrame[] {new GunRecoilKeyFrame(80, 0, 0)});
        TimelessAPI.CLIENT_GUN_INDEX.put(id, new ClientGunIndex(data));
        ItemStack gun = Launcher.weapon("tacz:modern_kinetic_gun", "GunId", id.toString());
        player.setItemInHand(InteractionHand.MAIN_HAND, gun);
        player.clientAimingProgress = 1.0F;
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        EpicFightCameraAPI camera = EpicFightCameraAPI.getInstance();
        camera.tpsMode = true;
        camera.setCameraXRot(0);

        NeoForge.EVENT_BUS.post(new GunFireEvent(player, gun, LogicalSide.CLIENT));
        float previous = 0;
        for (int frame = 0; frame < 20; frame++) {
            Thread.sleep(10);
            EpicFightClientEventHooks.Camera.BUILD_TRANSFORM_POST.post(new BuildCameraTransform.Post(new Camera(), 0));
            float step = previous - camera.getCameraXRot();
            assertTrue(step >= 0 && step <= 0.85F + 1e-4, "frame " + frame + " step " + step);
            previous = camera.getCameraXRot();
        }
        assertTrue(previous < -0.3F && previous > -6.0F, "camera pitch " + previous);

        camera.tpsMode = false;
        camera.setCameraXRot(0);
        mc.options.setCameraType(CameraType.FIRST_PERSON);
    }
}

/*
 * Posts camera, tick, shot and Epic Fight camera-transform events on their buses, then reads back
 * the camera position, pitch, roll and third-person pitch they produce. The bodycam helper builds
 * a first-person gun holder with the bodycam option and a chosen offset. The shot test reuses that
 * setup to compare pitch before and after a client GunFireEvent. The dodge helper presses Epic
 * Fight's dodge key for one tick and samples roll over several frames, and the recoil test steps
 * the Epic Fight camera frame by frame after one shot. Config, client player and level are global,
 * so they are reset after each test.
 */
package org.zalnevo.epicarsenal.client.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.TestGame;
import org.zalnevo.epicarsenal.client.PerspectiveManager;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunRecoil;
import com.tacz.guns.resource.pojo.data.gun.GunRecoilKeyFrame;

import launcher.Launcher;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.LogicalSide;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.api.client.event.EpicFightClientEventHooks;
import yesman.epicfight.api.client.event.types.camera.BuildCameraTransform;
import yesman.epicfight.api.client.input.action.EpicFightInputAction;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

class CameraSetupEventTest {
    /**
     * Runs after every test because the bodycam options, player and level live on shared
     * singletons; the dodge-roll option is not reset here and is restored inside its own test
     * instead.
     */
    @AfterEach
    void tearDown() {
        EpicArsenalConfig.BODYCAM_MODE.set(false);
        EpicArsenalConfig.BODYCAM_POSITION_OFFSET.set(null);
        Minecraft.getInstance().player = null;
        Minecraft.getInstance().level = null;
    }

    /** Camera facing south (+z), holding a gun in first person with the bodycam on at this (right, up, forward) offset. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Vec3 bodycamMove(List<? extends Number> offset) {
        // Returns where the camera ends up after the handler applies the offset to a fresh camera;
        // callers check the right component only by its magnitude.
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new ModernKineticGunItem()));
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        EpicArsenalConfig.BODYCAM_MODE.set(true);
        // The raw cast lets a list of either Integer or Double be stored in the config value.
        EpicArsenalConfig.BODYCAM_POSITION_OFFSET.set((List) offset);
        // A frame on a throwaway camera comes first, so the measured position is from the second
        // frame the handler sees.
        NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(new Camera(), 0, 0, 0, 0));
        Camera camera = new Camera();
        NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, 0, 0, 0, 0));
        return camera.getPosition();
    }

    @Test
    void bodycamRightOffsetMovesSidewaysAndForwardOffsetMovesForward() {
        // A unit right offset with the camera facing +z lands on the x axis, one block to either
        // side, with z left near zero.
        Vec3 right = bodycamMove(List.of(1, 0, 0));
        assertEquals(1.0, Math.abs(right.x), 0.05);
        assertEquals(0.0, right.z, 0.05);

        // Forward follows the facing, so 0.5 forward shows up as +0.5 on z and nothing on x.
        Vec3 forward = bodycamMove(List.of(0.0, 0.0, 0.5));
        assertEquals(0.0, forward.x, 0.05);
        assertEquals(0.5, forward.z, 0.05);
    }

    /**
     * Returns the pitch of a fresh frame after one client-side GunFireEvent from the given
     * shooter, minus the pitch of a fresh frame before it; the difference is the kick the bodycam
     * adds.
     */
    private static float bodycamPitchChangeAfterShotBy(AbstractClientPlayer shooter) {
        float before = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(new Camera(), 0, 0, 0, 0)).getPitch();
        ItemStack gun = shooter.getMainHandItem();
        NeoForge.EVENT_BUS.post(new GunFireEvent(shooter, gun, LogicalSide.CLIENT));
        return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(new Camera(), 0, 0, 0, 0)).getPitch() - before;
    }

    @Test
    void onlyTheLocalPlayersOwnShotKicksTheBodycam() {
        // A zero offset gives the bodycam first-person setup without moving the camera, so only
        // pitch changes are measured.
        bodycamMove(List.of(0, 0, 0));
        Minecraft mc = Minecraft.getInstance();
        AbstractClientPlayer other = new AbstractClientPlayer(mc.level);
        other.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new ModernKineticGunItem()));
        // A shot by a player other than mc.player must move pitch by less than 0.1 degrees.
        assertEquals(0.0F, bodycamPitchChangeAfterShotBy(other), 0.1F);
        // The local player's own shot must change pitch by more than 0.3.
        assertTrue(bodycamPitchChangeAfterShotBy(mc.player) > 0.3F);
    }

    /** The camera roll of a player in first person with a gun who dodges sideways with Epic Fight's dodge key. */
    private static float sidewaysDodgeRoll(boolean cameraFollowsRoll) {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        // The Epic Fight patch is created before the dodge key is pressed, so the tick that
        // follows has a patch to work with.
        new LocalPlayerPatch(mc.player);
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new ModernKineticGunItem()));
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        EpicArsenalConfig.FIRST_PERSON_DODGE_CAMERA_FOLLOWS_ROLL.set(cameraFollowsRoll);
        // The key is held down for exactly one client tick and then released, and that is enough
        // for the dodge to be reported as active.
        EpicFightInputAction.DODGE.keyMapping().setDown(true);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        EpicFightInputAction.DODGE.keyMapping().setDown(false);
        assertTrue(PerspectiveManager.getInstance().isFirstPersonDodgeActive());
        // Movement along x only, so any roll comes from sideways motion.
        mc.player.setDeltaMovement(new Vec3(0.4, 0, 0));
        ViewportEvent.ComputeCameraAngles angles = null;
        // Five frames in a row; only the angles of the fifth frame are kept.
        for (int frame = 0; frame < 5; frame++) {
            angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(new Camera(), 0, 0, 0, 0));
        }
        // Removing the player and ticking once more happens before the roll is returned, so the
        // next call starts without this player.
        mc.player = null;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        return angles.getRoll();
    }

    @Test
    void firstPersonDodgeRollsTheCameraOnlyWhenTheOptionIsOn() {
        // With the option on, the roll exceeds 3 degrees in either direction; with it off, it is
        // exactly 0.
        assertTrue(Math.abs(sidewaysDodgeRoll(true)) > 3.0F);
        assertEquals(0.0F, sidewaysDodgeRoll(false));
        // Puts the option back to true, since tearDown leaves it as the last call set it, which is
        // false.
        EpicArsenalConfig.FIRST_PERSON_DODGE_CAMERA_FOLLOWS_ROLL.set(true);
    }

    @Test
    void thirdPersonGunRecoilTiltsTheEpicFightCameraUpInBoundedSteps() throws InterruptedException {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(mc.level);
        mc.player = player;
        ResourceLocation id = ResourceLocation.parse("tacz:test_recoil_gun");
        GunData data = new GunData();
        // Gun data carrying one key frame in each of its two recoil arrays, registered in the
        // client gun index so that the stack's GunId resolves to it.
        data.recoil = new GunRecoil(new GunRecoilKeyFrame[] {new GunRecoilKeyFrame(80, 6, 6)}, new GunRecoilKeyFrame[] {new GunRecoilKeyFrame(80, 0, 0)});
        TimelessAPI.CLIENT_GUN_INDEX.put(id, new ClientGunIndex(data));
        ItemStack gun = Launcher.weapon("tacz:modern_kinetic_gun", "GunId", id.toString());
        player.setItemInHand(InteractionHand.MAIN_HAND, gun);
        player.clientAimingProgress = 1.0F;
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        EpicFightCameraAPI camera = EpicFightCameraAPI.getInstance();
        // Third-person mode is switched on for the Epic Fight camera and its pitch is zeroed, so
        // every later pitch comes from the recoil alone.
        camera.tpsMode = true;
        camera.setCameraXRot(0);

        NeoForge.EVENT_BUS.post(new GunFireEvent(player, gun, LogicalSide.CLIENT));
        float previous = 0;
        // Twenty frames 10 ms apart; each step is the drop in camera pitch, which must lie between
        // 0 and 0.85 degrees, so the camera only tilts up and never moves more than 0.85 in one
        // frame.
        for (int frame = 0; frame < 20; frame++) {
            Thread.sleep(10);
            EpicFightClientEventHooks.Camera.BUILD_TRANSFORM_POST.post(new BuildCameraTransform.Post(new Camera(), 0));
            float step = previous - camera.getCameraXRot();
            assertTrue(step >= 0 && step <= 0.85F + 1e-4, "frame " + frame + " step " + step);
            previous = camera.getCameraXRot();
        }
        // After about 200 ms the pitch must lie between -0.3 and -6 degrees; negative pitch is
        // looking up, so the camera has tilted up by a noticeable but limited amount.
        assertTrue(previous < -0.3F && previous > -6.0F, "camera pitch " + previous);

        // Restores the shared Epic Fight camera and the camera type for other tests.
        camera.tpsMode = false;
        camera.setCameraXRot(0);
        mc.options.setCameraType(CameraType.FIRST_PERSON);
    }
}

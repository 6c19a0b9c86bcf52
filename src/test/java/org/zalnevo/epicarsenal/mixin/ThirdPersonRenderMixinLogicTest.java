/*
 * Calls the third-person render mixins' handlers directly through MixinCalls, the way the applied
 * mixins would. One helper runs the throwable head handler and then the return handler on a single
 * argument array. It reads the scale in between and checks that the pose is back to identity
 * afterwards. The other helper sets up a client in third person and renders a bullet owned either
 * by the local player or by another player, reading the translation left on the pose. The teardown
 * resets the shared client singleton after each test.
 */
package org.zalnevo.epicarsenal.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.zalnevo.epicarsenal.MixinCalls;
import org.zalnevo.epicarsenal.TestGame;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.entity.EntityKineticBullet;

import launcher.Launcher;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The third-person throwable scale and bullet offset, called the way the applied mixins call them. */
class ThirdPersonRenderMixinLogicTest {
    /**
     * The camera, player and level live on the Minecraft singleton, so they are reset to keep
     * later tests independent.
     */
    @AfterEach
    void tearDown() {
        Minecraft.getInstance().options.setCameraType(CameraType.FIRST_PERSON);
        Minecraft.getInstance().player = null;
        Minecraft.getInstance().level = null;
    }

    /** The scale a throwable is drawn at in a player's third-person right hand; the pose is restored afterwards. */
    private static float handScale(String throwableId) throws Throwable {
        TestGame.launcher();
        ThrowableHandScaleMixin mixin = new ThrowableHandScaleMixin();
        // One argument array is passed to both handlers, so the return handler sees the same
        // PoseStack the head handler changed.
        Object[] args = {new Player(new Level(false)), Launcher.weapon("lrtactical:throwable", "ThrowableId", throwableId),
                ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, new PoseStack(), null, 0, new CallbackInfo("renderItem", false)};
        MixinCalls.call(ThrowableHandScaleMixin.class, mixin, "epicarsenal$throwableScaleHead", args);
        PoseStack pose = (PoseStack) args[4];
        // Reads only the x component of the matrix's scale as the throwable's scale.
        float scale = pose.last().pose().getScale(new Vector3f()).x;
        MixinCalls.call(ThrowableHandScaleMixin.class, mixin, "epicarsenal$throwableScaleReturn", args);
        assertEquals(new Matrix4f(), pose.last().pose());
        return scale;
    }

    @Test
    void throwablesAreScaledInAThirdPersonHandMolotovsMore() throws Throwable {
        // Molotovs are drawn at 0.62, smaller than grenades at 0.85, within 1e-5.
        assertEquals(0.62F, handScale("lrtactical:molotov"), 1e-5);
        assertEquals(0.85F, handScale("lrtactical:grenade"), 1e-5);
    }

    /** Where a bullet flying south is drawn, relative to its position, seen in third person. */
    private static Vector3f bulletDrawnAt(boolean firedByLocalPlayer) throws Throwable {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        // The offset applies in third person, so the camera is switched to the back view.
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        EntityKineticBullet bullet = new EntityKineticBullet(mc.level);
        // Only the owner differs between the two cases, so any difference in the result comes from
        // ownership.
        bullet.setOwner(firedByLocalPlayer ? mc.player : new Player(mc.level));
        // The bullet moves +z at 2 per tick, the south-going case named in the comment.
        bullet.setDeltaMovement(new Vec3(0, 0, 2));
        PoseStack pose = new PoseStack();
        // The empty anonymous body is used to instantiate the mixin class for the call.
        MixinCalls.call(ThirdPersonBulletRenderOffsetMixin.class, new ThirdPersonBulletRenderOffsetMixin() {}, "epicarsenal$offsetLocalThirdPersonBulletRender",
                bullet, 0F, 0F, pose, null, 0, new CallbackInfo("render", false));
        return pose.last().pose().getTranslation(new Vector3f());
    }

    @Test
    void onlyTheLocalPlayersOwnBulletIsOffsetInThirdPerson() throws Throwable {
        Vector3f own = bulletDrawnAt(true);
        // The local player's bullet is moved by (0.17, -0.34, 3.0).
        assertEquals(0.17F, own.x, 1e-5);
        assertEquals(-0.34F, own.y, 1e-5);
        assertEquals(3.0F, own.z, 1e-5);
        // A bullet fired by another player is drawn at its own position with no translation.
        assertEquals(new Vector3f(), bulletDrawnAt(false));
    }
}

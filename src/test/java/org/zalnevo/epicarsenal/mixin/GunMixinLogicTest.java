/*
 * Calls the gun mixins' handler methods directly through MixinCalls, in the same way the applied
 * mixins would. The nested Shoot and Reload classes stand in for TacZ's shooter methods. They
 * record which stack each call saw, and the test fills the mixins' shadow fields with the player
 * and a ShooterDataHolder. The tests cover dual pistols alternating hands and handing an empty
 * shot to the other gun, an offhand-only reload when the main hand is full, the dodge being
 * refused or moved into Epic Fight mode by gun type, and the pistol pose change in a third-person
 * render.
 */
package org.zalnevo.epicarsenal.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.zalnevo.epicarsenal.MixinCalls;
import org.zalnevo.epicarsenal.TestGame;
import org.zalnevo.epicarsenal.client.PerspectiveManager;
import org.zalnevo.epicarsenal.network.EpicArsenalNetwork;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.ReloadState;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.entity.shooter.ShooterDataHolder;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/** The dual-wield, dodge and pistol-hand logic of the gun mixins, called the way the applied mixins call it. */
class GunMixinLogicTest {
    /**
     * One shared gun item; the ammo count is read from each stack's custom data, so the stacks
     * stay independent.
     */
    private static final ModernKineticGunItem GUN = new ModernKineticGunItem();

    /**
     * Registers the id in TacZ's gun index with the given type and a fresh GunData, then writes
     * the id and ammo into the stack. A second call with the same id replaces the index entry.
     */
    private static ItemStack gun(String type, String id, int ammo) {
        TimelessAPI.COMMON_GUN_INDEX.put(ResourceLocation.parse(id), new CommonGunIndex(type, new GunData()));
        ItemStack stack = new ItemStack(GUN);
        CompoundTag tag = new CompoundTag();
        tag.putString("GunId", id);
        tag.putInt("GunCurrentAmmoCount", ammo);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    /**
     * Both hands get pistols with the same id, so only their ammo counts differ.
     */
    private static Player dualPistols(int mainAmmo, int offAmmo) {
        TestGame.launcher();
        Player player = new Player(new Level(false));
        player.setItemInHand(InteractionHand.MAIN_HAND, gun("pistol", "tacz:test_pistol", mainAmmo));
        player.setItemInHand(InteractionHand.OFF_HAND, gun("pistol", "tacz:test_pistol", offAmmo));
        return player;
    }

    /** TacZ's shoot, firing whichever gun the data holder hands it; a gun without ammo fails. */
    static class Shoot extends DualWieldShootMixin {
        /**
         * The handler reads the current gun through currentGunItem. The test sees a hand switch by
         * which stack ends up in fired.
         */
        final ShooterDataHolder data = new ShooterDataHolder();
        final List<ItemStack> fired = new ArrayList<>();

        @Override
        public ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw, long timestamp) {
            ItemStack stack = this.data.currentGunItem.get();
            this.fired.add(stack);
            // Any stack with no rounds left gives NO_AMMO, which is what makes the handler pass
            // the shot to the other hand.
            return GUN.getCurrentAmmoCount(stack) > 0 ? ShootResult.SUCCESS : ShootResult.NO_AMMO;
        }

        @Override
        public ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw, long timestamp, float chargeProgress) {
            // The charged overload has the same behavior, whichever variant is called.
            return shoot(pitch, yaw, timestamp);
        }
    }

    /**
     * Uses a cancellable callback, as the mixin's injection does. The handler's return value is
     * read back from it, with pitch and yaw at 0 and timestamp 0.
     */
    private static ShootResult shoot(Shoot shoot) throws Throwable {
        CallbackInfoReturnable<ShootResult> cir = new CallbackInfoReturnable<>("shoot", true);
        MixinCalls.call(DualWieldShootMixin.class, shoot, "epicarsenal$dualShoot", (Supplier<Float>) () -> 0F, (Supplier<Float>) () -> 0F, 0L, cir);
        return cir.getReturnValue();
    }

    @Test
    void dualPistolsAlternateHandsAndAnEmptyGunPassesTheShotOn() throws Throwable {
        // The main hand is empty and the offhand holds 5 rounds, which gives the hand-off case.
        Player player = dualPistols(0, 5);
        Shoot shoot = new Shoot();
        shoot.data.currentGunItem = player::getMainHandItem;
        // The shadow fields the mixin declares are filled by name, because no real TacZ shooter
        // backs this object.
        MixinCalls.shadow(DualWieldShootMixin.class, shoot, "shooter", player);
        MixinCalls.shadow(DualWieldShootMixin.class, shoot, "data", shoot.data);

        // The main hand fails with NO_AMMO, the offhand then fires, and the overall result is
        // SUCCESS.
        assertEquals(ShootResult.SUCCESS, shoot(shoot));
        assertEquals(List.of(player.getMainHandItem(), player.getOffhandItem()), shoot.fired);
        // The last packet sent must be a DualShot for this player with true, read from the end of
        // the shared SENT list.
        assertEquals(new EpicArsenalNetwork.DualShot(player.getId(), true), PacketDistributor.SENT.get(PacketDistributor.SENT.size() - 1));

        // With both hands loaded, two calls in a row must fire main and then offhand, showing that
        // the hands alternate.
        player.setItemInHand(InteractionHand.MAIN_HAND, gun("pistol", "tacz:test_pistol", 5));
        // fired is cleared so that only the two shots after the refill are compared.
        shoot.fired.clear();
        shoot(shoot);
        shoot(shoot);
        assertEquals(List.of(player.getMainHandItem(), player.getOffhandItem()), shoot.fired);
    }

    /** TacZ's reload, starting a reload on whichever gun the data holder hands it. */
    static class Reload extends DualWieldReloadMixin {
        final ShooterDataHolder data = new ShooterDataHolder();
        final List<ItemStack> reloaded = new ArrayList<>();

        /**
         * Setting reloadTimestamp to 1 marks a reload as started on the holder.
         */
        @Override
        public void reload() {
            this.reloaded.add(this.data.currentGunItem.get());
            this.data.reloadTimestamp = 1;
        }

        @Override
        public ReloadState tickReloadState() {
            return new ReloadState();
        }
    }

    @Test
    void fullMainHandReloadsOnlyTheOffhand() throws Throwable {
        // The test expects 30 rounds in the main hand to count as full and 10 rounds not to.
        Player player = dualPistols(30, 12);
        Reload reload = new Reload();
        reload.data.currentGunItem = player::getMainHandItem;
        MixinCalls.shadow(DualWieldReloadMixin.class, reload, "shooter", player);
        MixinCalls.shadow(DualWieldReloadMixin.class, reload, "data", reload.data);

        CallbackInfo ci = new CallbackInfo("reload", true);
        MixinCalls.call(DualWieldReloadMixin.class, reload, "epicarsenal$dualReload", ci);
        // A cancelled callback means TacZ's own reload is skipped. Only the offhand is reloaded,
        // and the offhand-only flag is set in persistent data.
        assertTrue(ci.isCancelled());
        assertEquals(List.of(player.getOffhandItem()), reload.reloaded);
        assertTrue(player.getPersistentData().getBoolean("epicarsenal:dual_offhand_only_reload"));

        // Emptying part of the main hand lets the reload go on to TacZ, so the callback is not
        // cancelled and the flag is cleared.
        player.setItemInHand(InteractionHand.MAIN_HAND, gun("pistol", "tacz:test_pistol", 10));
        ci = new CallbackInfo("reload", true);
        MixinCalls.call(DualWieldReloadMixin.class, reload, "epicarsenal$dualReload", ci);
        assertFalse(ci.isCancelled());
        assertFalse(player.getPersistentData().getBoolean("epicarsenal:dual_offhand_only_reload"));
    }

    @Test
    void dodgeIsRefusedWithALauncherAndForcedIntoEpicFightWithAPistol() throws Throwable {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        LocalPlayerPatch patch = new LocalPlayerPatch(mc.player);
        // The patch starts in vanilla mode, so a switch to Epic Fight mode can be seen.
        patch.toVanillaMode(false);
        GunDodgeControlMixin control = new GunDodgeControlMixin();
        MixinCalls.shadow(GunDodgeControlMixin.class, control, "playerpatch", patch);
        MixinCalls.shadow(GunDodgeControlMixin.class, control, "player", mc.player);

        // With a rocket launcher the dodge is cancelled and the patch stays in vanilla mode.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, gun("rocket_launcher", "tacz:test_launcher", 1));
        CallbackInfo ci = new CallbackInfo("maybeDodge", true);
        MixinCalls.call(GunDodgeControlMixin.class, control, "epicarsenal$forceManagedGunDodgeCast", ci);
        assertTrue(ci.isCancelled());
        assertTrue(patch.isVanillaMode());

        // With a pistol the dodge goes ahead, the patch is moved into Epic Fight mode, and the
        // first-person dodge is marked active.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, gun("pistol", "tacz:test_pistol", 5));
        ci = new CallbackInfo("maybeDodge", true);
        MixinCalls.call(GunDodgeControlMixin.class, control, "epicarsenal$forceManagedGunDodgeCast", ci);
        assertFalse(ci.isCancelled());
        assertTrue(patch.isEpicFightMode());
        assertTrue(PerspectiveManager.getInstance().isFirstPersonDodgeActive());

        // The singleton client and perspective manager outlive this test, so the player is cleared
        // and one client tick runs with no player set.
        mc.player = null;
        PerspectiveManager.getInstance().onClientTick(new ClientTickEvent.Pre());
    }

    /**
     * Runs the head handler for a player in a client-side level, with leftHand false, a null
     * buffer and light 0. It returns a copy of the top pose, so later pops do not change the
     * result.
     */
    private static Matrix4f pistolHand(ItemStack stack, ItemDisplayContext context, PoseStack poseStack) throws Throwable {
        MixinCalls.call(PistolHandAdjustMixin.class, new PistolHandAdjustMixin(), "epicarsenal$pistolAdjustHead",
                new Player(new Level(true)), stack, context, false, poseStack, null, 0, new CallbackInfo("renderItem", false));
        return new Matrix4f(poseStack.last().pose());
    }

    @Test
    void pistolsInThirdPersonAreLiftedAndScaledForTheItemRenderOnly() throws Throwable {
        TestGame.launcher();
        PoseStack poseStack = new PoseStack();

        Matrix4f held = pistolHand(gun("pistol", "tacz:test_pistol", 5), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, poseStack);
        // A third-person pistol is translated up by 0.025 and then scaled by 1.12.
        assertEquals(new Matrix4f().translate(0, 0.025F, 0).scale(1.12F), held);
        // The return handler must undo the head's change, leaving the identity pose, before the
        // same stack is reused below.
        MixinCalls.call(PistolHandAdjustMixin.class, new PistolHandAdjustMixin(), "epicarsenal$pistolAdjustReturn",
                null, null, null, false, poseStack, null, 0, new CallbackInfo("renderItem", false));
        assertEquals(new Matrix4f(), poseStack.last().pose());

        // A rifle, or a pistol in first person, must leave the pose unchanged.
        assertEquals(new Matrix4f(), pistolHand(gun("rifle", "tacz:test_rifle", 5), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, poseStack));
        assertEquals(new Matrix4f(), pistolHand(gun("pistol", "tacz:test_pistol", 5), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, poseStack));
    }
}

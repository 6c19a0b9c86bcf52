/*
 * Drives the launcher's game-bus gun and GUI handlers by posting TacZ gun events and NeoForge GUI
 * layer events. A player holding a TacZ pistol is wrapped in a PlayerPatch. The tests then read
 * the player's persistent data, whether an event was canceled, and the animation on the patch's
 * base layer. Firing stamps the tick and alternates the pistol sequence. An entity state set on
 * the patch blocks shooting, firing and reloading. A swimming pose cancels melee but only mutes
 * the reload animation. The vanilla crosshair is hidden only while a gun is held in first person.
 */
package org.zalnevo.epicarsenal.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.TestGame;
import org.zalnevo.epicarsenal.epicfight.EpicArsenalAnimations;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunEventBase;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunMeleeEvent;
import com.tacz.guns.api.event.common.GunReloadEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.index.CommonGunIndex;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.fml.LogicalSide;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** TacZ's gun events and the GUI layer event, posted on the game bus the launcher registered ForgeEvent on. */
class ForgeEventTest {
    /**
     * Registers a gun index of type pistol with null data under a test id, then points the stack's
     * GunId at it, so handlers that look up the gun type see a pistol.
     */
    private static ItemStack pistol() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("tacz", "test_pistol");
        TimelessAPI.COMMON_GUN_INDEX.put(id, new CommonGunIndex("pistol", null));
        ItemStack gun = new ItemStack(new ModernKineticGunItem());
        CompoundTag tag = new CompoundTag();
        tag.putString("GunId", id.toString());
        gun.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return gun;
    }

    private static PlayerPatch<Player> gunner() {
        TestGame.launcher();
        Level level = new Level(false);
        // The game time is fixed at 120 so the stamped shot tick has a known value.
        level.gameTime = 120;
        Player player = new Player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, pistol());
        // The patch is built around the player; the tests reach the player again through
        // getOriginal.
        return new PlayerPatch<>(player);
    }

    /**
     * Returns the posted event itself, so a caller can check isCanceled on the same object.
     */
    private static <E extends GunEventBase> E post(E event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    /**
     * Null means no animation has been played on the base layer.
     */
    private static Object played(PlayerPatch<?> patch) {
        return patch.getAnimator().baseLayer.animationPlayer.getAnimation();
    }

    @Test
    void eachPistolShotStampsTheTickFlipsTheAltFlagAndPlaysTheShotAnimation() {
        PlayerPatch<Player> patch = gunner();
        Player player = patch.getOriginal();
        CompoundTag data = player.getPersistentData();

        // A server-side fire on an idle player must go through and not be canceled.
        assertFalse(post(new GunFireEvent(player, player.getMainHandItem(), LogicalSide.SERVER)).isCanceled());
        assertEquals(120, data.getLong("epicarsenal:lastShotTick"));
        // After the first shot the sequence is 1 and the flag is false; after the second it is 2
        // and the flag is true. The flag therefore flips on every shot.
        assertEquals(1, data.getInt("epicarsenal:alt_pistol_seq"));
        assertFalse(data.getBoolean("epicarsenal:alt_pistol_shot"));
        assertSame(EpicArsenalAnimations.PISTOL_SHOOT, played(patch));

        post(new GunFireEvent(player, player.getMainHandItem(), LogicalSide.SERVER));
        assertEquals(2, data.getInt("epicarsenal:alt_pistol_seq"));
        assertTrue(data.getBoolean("epicarsenal:alt_pistol_shot"));
        // Only the pistol counter moves; the shotgun sequence key stays absent and reads as 0.
        assertEquals(0, data.getInt("epicarsenal:alt_shotgun_seq"));
    }

    @Test
    void aShooterInActionCannotShootFireOrReload() {
        PlayerPatch<Player> patch = gunner();
        Player player = patch.getOriginal();
        // The state is replaced directly on the patch, so no animation is needed to put the player
        // into it.
        patch.state = new EntityState(true, false);

        // The shoot event is posted on the client side, while fire and reload are posted on the
        // server side; all three must be canceled.
        assertTrue(post(new GunShootEvent(player, player.getMainHandItem(), LogicalSide.CLIENT)).isCanceled());
        assertTrue(post(new GunFireEvent(player, player.getMainHandItem(), LogicalSide.SERVER)).isCanceled());
        assertTrue(post(new GunReloadEvent(player, player.getMainHandItem(), LogicalSide.SERVER)).isCanceled());
        // A canceled fire must not stamp the shot tick or play an animation.
        assertFalse(player.getPersistentData().contains("epicarsenal:lastShotTick"));
        assertNull(played(patch));
    }

    @Test
    void crawlingCancelsMeleeButOnlySilencesReload() {
        PlayerPatch<Player> patch = gunner();
        Player player = patch.getOriginal();
        // The swimming pose is the pose checked for crawling here.
        player.setPose(Pose.SWIMMING);

        assertTrue(post(new GunMeleeEvent(player, player.getMainHandItem(), LogicalSide.SERVER)).isCanceled());
        // Reload is allowed through while crawling, but no reload animation is played.
        assertFalse(post(new GunReloadEvent(player, player.getMainHandItem(), LogicalSide.SERVER)).isCanceled());
        assertNull(played(patch));

        player.setPose(Pose.STANDING);
        post(new GunReloadEvent(player, player.getMainHandItem(), LogicalSide.SERVER));
        // Once standing again, the same reload plays the pistol reload animation.
        assertSame(EpicArsenalAnimations.PISTOL_RELOAD, played(patch));
    }

    @Test
    void vanillaCrosshairIsHiddenOnlyForAGunInFirstPerson() {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        // These are fields on the Minecraft singleton, so they stay set after this test.
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, pistol());
        mc.options.setCameraType(CameraType.FIRST_PERSON);

        assertTrue(NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(new GuiGraphics(), VanillaGuiLayers.CROSSHAIR)).isCanceled());
        // Layers other than the crosshair are never canceled, even with a gun in first person.
        assertFalse(NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(new GuiGraphics(), VanillaGuiLayers.HOTBAR)).isCanceled());

        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        assertFalse(NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(new GuiGraphics(), VanillaGuiLayers.CROSSHAIR)).isCanceled());
        // The camera is put back to first person because the options object is shared with later
        // tests.
        mc.options.setCameraType(CameraType.FIRST_PERSON);
    }
}

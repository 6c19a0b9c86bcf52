/*
 * Exercises the holster transition manager through client ticks, and the holster editor screen
 * through its widgets. Players are built with a chosen hotbar, and a tick records the first
 * selection. Changing the selected slot and ticking again starts a holster or unholster clip on
 * Epic Fight's base animation layer. Overrides are then read from the manager, and frames are
 * drawn through the hand-item renderer, the item-in-hand mixin handler and CarriedWeaponRenderer,
 * with each drawn stack recorded by the item renderer. Tuning edits are saved to a JSON file in
 * the config directory and read back after the cached tunings are cleared.
 */
package org.zalnevo.epicarsenal.client.holster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.MixinCalls;
import org.zalnevo.epicarsenal.TestGame;
import org.zalnevo.epicarsenal.client.CarriedWeaponRenderer;
import org.zalnevo.epicarsenal.event.ClientEvent;
import org.zalnevo.epicarsenal.mixin.ItemInHandTransitionMixin;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import com.mojang.blaze3d.vertex.PoseStack;

import launcher.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Item;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/** Client ticks through the transition manager, and the editor screen it opens. */
class HolsterTest {
    /**
     * Closing any open screen and ticking with no player or level lets the manager see an empty
     * world before the next test.
     */
    @AfterEach
    void leaveWorld() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) mc.screen.onClose();
        mc.player = null;
        mc.level = null;
        tick();
    }

    private static void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Fills hotbar slots from 0 in argument order and adds the player to the level before wrapping
     * it in a LocalPlayerPatch; no tick is posted, so no selection has been recorded yet.
     */
    private static LocalPlayerPatch playerWith(ItemStack... hotbar) {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        mc.level.addFreshEntity(mc.player);
        for (int slot = 0; slot < hotbar.length; slot++) {
            mc.player.getInventory().setItem(slot, hotbar[slot]);
        }
        return new LocalPlayerPatch(mc.player);
    }

    /**
     * Returns the first child of the open screen whose label starts with the text, so "Travel
     * time" also matches a label that ends in its current value; throws if there is none.
     */
    private static AbstractWidget widget(String messageStart) {
        return Minecraft.getInstance().screen.children().stream()
                .filter(w -> w.getMessage().getString().startsWith(messageStart)).findFirst().orElseThrow();
    }

    /**
     * Presses at the given fraction of the widget's width less 8 pixels, 5 pixels below its top,
     * then releases; with a fraction of 0.5 on an 80-pixel slider, the press lands 36 pixels in.
     */
    private static void click(AbstractWidget widget, double fraction) {
        Minecraft.getInstance().screen.mouseClicked(widget.getX() + (widget.getWidth() - 8) * fraction, widget.getY() + 5, 0);
        Minecraft.getInstance().screen.mouseReleased(0, 0, 0);
    }

    @Test
    void editorKeyOpensTheEditorAndASavedSliderEditIsReadBackFromItsFile() throws ReflectiveOperationException, java.io.IOException {
        playerWith();
        // The key is pressed and released before the tick, so it still has a pending click when
        // the handler runs.
        ClientEvent.HOLSTER_EDITOR_KEY.setDown(true);
        ClientEvent.HOLSTER_EDITOR_KEY.setDown(false);
        tick();
        assertInstanceOf(HolsterEditorScreen.class, Minecraft.getInstance().screen);

        // A press at half the slider's width changes the travel time; the label text is kept to
        // compare with the value read back from disk.
        click(widget("Travel time"), 0.5);
        String edited = widget("Travel time").getMessage().getString();
        click(widget("Save"), 0.5);
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("epicarsenal-holster-tuning.json")).contains("travelTime"));

        // Resetting the loaded flag and emptying the tunings map through reflection makes the next
        // get read the JSON file again, instead of returning the cached clip tuning.
        Field loaded = HolsterTuning.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
        Field tunings = HolsterTuning.class.getDeclaredField("tunings");
        tunings.setAccessible(true);
        tunings.set(null, new LinkedHashMap<>());
        HolsterTuning.ClipTuning reread = HolsterTuning.get(HolsterSet.RIFLE.unholsterClips().get(0));
        // The label shows the value to two decimals, so the reread value must format to the same
        // text.
        assertEquals(edited, "Travel time: " + String.format("%.2f", reread.travelTime));
        // A difference of more than 0.1 from the default shows that the value came from the edit
        // and not from a fallback.
        assertTrue(Math.abs(reread.travelTime - HolsterTuning.DEFAULT_TRAVEL_TIME) > 0.1F, edited);
    }

    @Test
    void switchingAwayFromARifleHolstersItWithTheTunedHandPose() {
        TestGame.launcher();
        ItemStack rifle = Launcher.weapon("tacz:modern_kinetic_gun", "GunId", "tacz:ak47");
        LocalPlayerPatch patch = playerWith(rifle, ItemStack.EMPTY);
        Minecraft mc = Minecraft.getInstance();
        // The first tick records slot 0, which holds the rifle, as the current selection.
        tick();

        // Switching to the empty slot 1 and ticking starts a rifle holster clip on the base layer.
        mc.player.getInventory().selected = 1;
        tick();
        Object playing = patch.getClientAnimator().baseLayer.animationPlayer.getAnimation();
        // The playing animation must be one of the rifle's holster clips; orElseThrow fails the
        // test otherwise.
        HolsterSet.Clip clip = HolsterSet.RIFLE.holsterClips().stream().filter(c -> c.get() == playing).findFirst().orElseThrow();
        HolsterTransitionManager.RenderOverride override = HolsterTransitionManager.getOverride(mc.player, 0);
        assertSame(rifle.getItem(), override.moving().getItem());
        // While holstering, the moving stack is the rifle and the hand blend is fully 1.0.
        assertEquals(1.0F, override.handBlend());

        // Adding a hand key to the clip's live tuning changes the next override without another
        // tick; its 0.3 comes out as the x translation of the hand adjustment.
        HolsterTuning.get(clip).keys().add(new HolsterTuning.HandKey(0, 0.3F, 0, 0, 0, 0, 0));
        override = HolsterTransitionManager.getOverride(mc.player, 0);
        assertNotNull(override.handAdjust());
        assertEquals(new Vector3f(0.3F, 0, 0), override.handAdjust().toJoml().getTranslation(new Vector3f()));
        // Reset drops the added key, so the shared tuning does not carry over into other tests.
        HolsterTuning.reset(clip);
    }

    @Test
    void duringADrawOnlyTheMovingWeaponIsDrawnNotTheHandItem() {
        TestGame.launcher();
        ItemStack knife = Launcher.weapon("lrtactical:melee", "MeleeWeaponId", "lrtactical:dagger");
        // Slot 0 is empty and the knife is in slot 1, which is selected after one tick, so the
        // knife's draw clip is running.
        LocalPlayerPatch patch = drawingFromSlot1(knife);
        OpenMatrix4f[] poses = restPoses(patch);
        List<ItemInHandRenderer.Drawn> drawn = Minecraft.getInstance().getItemRenderer().drawn;
        // The recorder list is shared across tests and frames, so it is emptied before this frame.
        drawn.clear();
        RenderEngine.getInstance().getItemRenderer(knife).renderItemInHand(knife, patch, InteractionHand.MAIN_HAND, poses, new MultiBufferSource.Recording(), new PoseStack(), 0, 0);
        CarriedWeaponRenderer.render(patch, poses, new MultiBufferSource.Recording(), new PoseStack(), 0, 0);
        // Both the hand renderer and the carried-weapon renderer run, yet only one stack is
        // recorded, and it is the knife.
        assertEquals(1, drawn.size());
        assertSame(knife.getItem(), drawn.get(0).stack().getItem());
    }

    /** A plain item's draw: Epic Fight's base hand draw (behind the applied mixin) gives way to the shrinking transition draw until the clip ends. */
    @Test
    void aPlainItemIsDrawnOnlyByItsDrawTransitionUntilTheClipEnds() throws Throwable {
        ItemStack apple = new ItemStack(new Item());
        LocalPlayerPatch patch = drawingFromSlot1(apple);
        OpenMatrix4f[] poses = restPoses(patch);
        Minecraft mc = Minecraft.getInstance();

        // At the start of the draw the hand blend is 0 and the frame draws nothing at all.
        assertEquals(0.0F, HolsterTransitionManager.getOverride(mc.player, 0).handBlend());
        assertEquals(0, drawFrame(patch, apple, poses).size());

        AnimationPlayer player = patch.getClientAnimator().baseLayer.animationPlayer;
        HolsterSet.Clip clip = HolsterSet.of(apple, patch).unholsterClips().stream().filter(c -> c.get() == player.getAnimation()).findFirst().orElseThrow();
        HolsterTuning.ClipTuning tuning = HolsterTuning.get(clip);
        // Midpoint of the travel window: the hand-off time, less the travel lead, plus half the
        // travel time, with 0.01 as a floor so that a zero travel time still gives a positive
        // half; for example 0.5 - 0.1 + 0.2/2 = 0.5.
        float halfTravelled = tuning.handOffTime - tuning.travelLead + Math.max(0.01F, tuning.travelTime) / 2;
        player.setElapsedTime(halfTravelled);
        player.setElapsedTime(halfTravelled);
        float blend = HolsterTransitionManager.getOverride(mc.player, 0).handBlend();
        // A blend strictly between 0.1 and 0.9 shows the transition is part way through.
        assertTrue(blend > 0.1F && blend < 0.9F, "blend " + blend);
        List<ItemInHandRenderer.Drawn> midway = drawFrame(patch, apple, poses);
        assertEquals(1, midway.size());
        // The single midway draw is scaled on x by exactly the hand blend.
        assertEquals(blend, midway.get(0).pose().getScale(new Vector3f()).x, 1e-4F);

        // Jumping to the clip's total time and ticking ends the transition, after which the one
        // draw is at a full scale of 1.0.
        player.setElapsedTime(clip.get().get().getTotalTime());
        tick();
        List<ItemInHandRenderer.Drawn> after = drawFrame(patch, apple, poses);
        assertEquals(1, after.size());
        assertEquals(1.0F, after.get(0).pose().getScale(new Vector3f()).x, 1e-4F);
    }

    /** A player switched from an empty slot 0 to the item in slot 1, so the item's draw transition runs. */
    private static LocalPlayerPatch drawingFromSlot1(ItemStack item) {
        LocalPlayerPatch patch = playerWith(ItemStack.EMPTY, item);
        tick();
        Minecraft.getInstance().player.getInventory().selected = 1;
        tick();
        return patch;
    }

    /** An identity pose for each of the armature's joints. */
    private static OpenMatrix4f[] restPoses(LocalPlayerPatch patch) {
        // One fresh OpenMatrix4f per joint, as many as the armature reports.
        OpenMatrix4f[] poses = new OpenMatrix4f[patch.getArmature().getJointNumber()];
        Arrays.setAll(poses, joint -> new OpenMatrix4f());
        return poses;
    }

    /** One frame: the held item through Epic Fight's base renderer behind the hand mixin's handler, then the layer's carried and moving weapons; returns what was drawn. */
    private static List<ItemInHandRenderer.Drawn> drawFrame(LocalPlayerPatch patch, ItemStack held, OpenMatrix4f[] poses) throws Throwable {
        // Remembers the recorder's size, so only this frame's draws are returned.
        List<ItemInHandRenderer.Drawn> drawn = Minecraft.getInstance().getItemRenderer().drawn;
        int before = drawn.size();
        // A cancellable CallbackInfo goes to the handler; if the handler cancels it, the base
        // renderer below is skipped, as the mixin injection would skip it.
        CallbackInfo ci = new CallbackInfo("renderItemInHand", true);
        MixinCalls.call(ItemInHandTransitionMixin.class, new ItemInHandTransitionMixin(), "epicarsenal$hideDuringTransition",
                held, patch, InteractionHand.MAIN_HAND, poses, new MultiBufferSource.Recording(), new PoseStack(), 0, 0.0F, ci);
        if (!ci.isCancelled()) {
            RenderEngine.getInstance().getItemRenderer(held).renderItemInHand(held, patch, InteractionHand.MAIN_HAND, poses, new MultiBufferSource.Recording(), new PoseStack(), 0, 0);
        }
        CarriedWeaponRenderer.render(patch, poses, new MultiBufferSource.Recording(), new PoseStack(), 0, 0);
        // Copies the sublist, because a view would change as later frames add to the shared list.
        return List.copyOf(drawn.subList(before, drawn.size()));
    }
}

/*
 * Tests each arsenal item renderer against a fake local player holding given hotbar items, posed
 * with a hand-built skeleton. Output is captured in two ways. The item renderer's drawn list
 * records each item draw with its pose matrix and context. A Recording buffer records emitted
 * vertices and any missing textures. Assertions find draws by the translations planted in pose(),
 * so a renderer that follows the wrong joint shows up as a wrong matrix or centroid. Mixin
 * handlers are called directly through MixinCalls, and the cancelled flag of a CallbackInfo tells
 * whether the mod took the draw.
 */
package org.zalnevo.epicarsenal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.zalnevo.epicarsenal.MixinCalls;
import org.zalnevo.epicarsenal.TestGame;
import org.zalnevo.epicarsenal.mixin.FirstPersonRangedHandMixin;
import org.zalnevo.epicarsenal.mixin.RangedDisplayRenderMixin;

import com.mojang.blaze3d.vertex.PoseStack;

import launcher.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.model.armature.HumanoidArmature;

/** Each weapon kind's renderer, as the renderer data assigns it, drawing a player in a made-up pose. */
class ItemRenderersTest {
    /**
     * This one armature supplies the joint count and the joint ids for every pose built here.
     */
    private static final HumanoidArmature BIPED = new HumanoidArmature();

    /** Every joint at the origin except the two tool joints, the chest and the torso. */
    private static OpenMatrix4f[] pose() {
        // Every joint starts as an identity matrix, then four get distinct translations: right
        // tool (-5,1,0), left tool (5,1,0), chest (0,3,0) and torso (0,-3,0). The assertions match
        // these numbers to tell which joint an item followed.
        OpenMatrix4f[] poses = new OpenMatrix4f[BIPED.getJointNumber()];
        for (int i = 0; i < poses.length; i++) {
            poses[i] = new OpenMatrix4f();
        }
        poses[BIPED.toolR.getId()] = new OpenMatrix4f().translate(-5, 1, 0);
        poses[BIPED.toolL.getId()] = new OpenMatrix4f().translate(5, 1, 0);
        poses[BIPED.chest.getId()] = new OpenMatrix4f().translate(0, 3, 0);
        poses[BIPED.torso.getId()] = new OpenMatrix4f().translate(0, -3, 0);
        return poses;
    }

    private static LocalPlayerPatch holding(ItemStack... hotbar) {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        // Each call replaces the client level and player, so tests do not share inventories.
        // Hotbar items fill slots from 0 upward, and the patch wraps the new player.
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        for (int slot = 0; slot < hotbar.length; slot++) {
            mc.player.getInventory().setItem(slot, hotbar[slot]);
        }
        return new LocalPlayerPatch(mc.player);
    }

    private static ItemStack weapon(String itemId, String key, String value) {
        TestGame.launcher();
        return Launcher.weapon(itemId, key, value);
    }

    private static List<ItemInHandRenderer.Drawn> drawnBy(Runnable render) {
        List<ItemInHandRenderer.Drawn> drawn = Minecraft.getInstance().getItemRenderer().drawn;
        // The shared drawn list is cleared first and copied afterwards, so the result holds only
        // draws made by this render call.
        drawn.clear();
        render.run();
        return List.copyOf(drawn);
    }

    private static Vector3f centroid(MultiBufferSource.Recording buffer) {
        Vector3f sum = new Vector3f();
        int[] count = {0};
        // Averages every recorded vertex over all buffers. An empty mesh or any missing texture
        // fails the test instead of producing a meaningless centre.
        buffer.vertices.values().forEach(list -> list.forEach(v -> { sum.add(v); count[0]++; }));
        assertTrue(count[0] > 0, "no mesh drawn");
        assertTrue(buffer.missingTextures.isEmpty(), "missing " + buffer.missingTextures);
        return sum.div(count[0]);
    }

    @Test
    void dualPistolIsDrawnAtTheRightToolJointWithACopyAtTheLeft() {
        ItemStack akimbo = weapon("tacz:modern_kinetic_gun", "GunId", "jak:jak_wardens_akimbo");
        LocalPlayerPatch patch = holding(akimbo);
        RenderGunItem renderer = assertInstanceOf(RenderGunItem.class, RenderEngine.getInstance().getItemRenderer(akimbo));

        List<ItemInHandRenderer.Drawn> drawn = drawnBy(() -> renderer.renderItemInHand(akimbo, patch, InteractionHand.MAIN_HAND, pose(),
                new MultiBufferSource.Recording(), new PoseStack(), 0, 0));

        // Two draws are expected: first the right tool joint's translation, then the copy at the
        // left tool joint. Both draw the same stack instance.
        assertEquals(2, drawn.size());
        assertEquals(new Matrix4f().translate(-5, 1, 0), drawn.get(0).pose());
        assertEquals(new Matrix4f().translate(5, 1, 0), drawn.get(1).pose());
        drawn.forEach(item -> assertSame(akimbo, item.stack()));
    }

    /** Whether the mod drew the item in that context instead of the game's item-in-hand drawing. */
    private static boolean inHandMixinDraws(ItemStack stack, ItemDisplayContext context, MultiBufferSource buffer) throws Throwable {
        // The CallbackInfo is made cancellable so the handler's cancel() is recorded.
        // isCancelled() then reports whether the mod drew the item.
        CallbackInfo ci = new CallbackInfo("renderItem", true);
        MixinCalls.call(FirstPersonRangedHandMixin.class, new FirstPersonRangedHandMixin(), "epicarsenal$renderRangedInHand",
                Minecraft.getInstance().player, stack, context, false, new PoseStack(), buffer, 0, ci);
        return ci.isCancelled();
    }

    @Test
    void bowMeshFollowsTheBowHandInThirdPersonAndTheCameraInFirstPerson() throws Throwable {
        ItemStack bow = new ItemStack(Items.BOW);
        LocalPlayerPatch patch = holding(bow);
        RenderBowItem renderer = assertInstanceOf(RenderBowItem.class, RenderEngine.getInstance().getItemRenderer(bow));

        MultiBufferSource.Recording thirdPerson = new MultiBufferSource.Recording();
        // In third person nothing goes through the drawn list. The bow mesh is emitted straight
        // into the buffer, and its centre lies within 1 of the left tool joint (5,1,0).
        assertTrue(drawnBy(() -> renderer.renderItemInHand(bow, patch, InteractionHand.MAIN_HAND, pose(), thirdPerson, new PoseStack(), 0, 0)).isEmpty());
        assertTrue(centroid(thirdPerson).distance(5, 1, 0) < 1.0F, "bow at " + centroid(thirdPerson));

        // Without Punchy the game's item-in-hand drawing reaches the mod through FirstPersonRangedHandMixin.
        MultiBufferSource.Recording firstPerson = new MultiBufferSource.Recording();
        // The first-person draw ignores the skeleton, so the mesh centres within 1 of the pose
        // stack's origin. With a third-person context the handler does not cancel, and the game
        // draws the bow.
        assertTrue(inHandMixinDraws(bow, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, firstPerson));
        assertTrue(centroid(firstPerson).length() < 1.0F, "bow at " + centroid(firstPerson));
        assertFalse(inHandMixinDraws(bow, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, new MultiBufferSource.Recording()));

        // GUI, ground and item frames reach renderDisplay through RangedDisplayRenderMixin.
        MultiBufferSource.Recording gui = new MultiBufferSource.Recording();
        CallbackInfo guiDraw = new CallbackInfo("render", true);
        // The baked model is passed as null, which the handler never forwards. A cancelled call
        // means renderDisplay drew the bow in the GUI.
        MixinCalls.call(RangedDisplayRenderMixin.class, new RangedDisplayRenderMixin(), "epicarsenal$renderRangedDisplay",
                bow, ItemDisplayContext.GUI, false, new PoseStack(), gui, 0, 0, null, guiDraw);
        assertTrue(guiDraw.isCancelled());
        // Called only for its own checks: that the GUI draw emitted vertices and that no texture
        // was missing.
        centroid(gui);

        List<ItemInHandRenderer.Drawn> offhand = drawnBy(() -> renderer.renderItemInHand(bow, patch, InteractionHand.OFF_HAND, pose(),
                new MultiBufferSource.Recording(), new PoseStack(), 0, 0));
        // In the off hand the bow is drawn as an ordinary item at the left tool joint, with the
        // left-hand third-person context.
        assertEquals(new Matrix4f().translate(5, 1, 0), offhand.get(0).pose());
        assertEquals(ItemDisplayContext.THIRD_PERSON_LEFT_HAND, offhand.get(0).context());
    }

    @Test
    void crossbowMeshIsBuiltAtTheStockHand() {
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        LocalPlayerPatch patch = holding(crossbow);
        RenderCrossbowItem renderer = assertInstanceOf(RenderCrossbowItem.class, RenderEngine.getInstance().getItemRenderer(crossbow));

        MultiBufferSource.Recording buffer = new MultiBufferSource.Recording();
        renderer.renderItemInHand(crossbow, patch, InteractionHand.MAIN_HAND, pose(), buffer, new PoseStack(), 0, 0);
        // The crossbow mesh must centre within 1 of the right tool joint (-5,1,0).
        assertTrue(centroid(buffer).distance(-5, 1, 0) < 1.0F, "crossbow at " + centroid(buffer));
    }

    @Test
    void carriedKnifeRidesTheChestAndCarriedThrowableTheTorso() {
        ItemStack knife = weapon("lrtactical:melee", "MeleeWeaponId", "lrtactical:dagger");
        ItemStack grenade = weapon("lrtactical:throwable", "ThrowableId", "lrtactical:grenade");
        // Slot 0 is left empty, so the knife in slot 1 and the grenade in slot 2 are drawn only as
        // carried weapons, in slot order.
        LocalPlayerPatch patch = holding(ItemStack.EMPTY, knife, grenade);
        assertInstanceOf(RenderKnifeItem.class, RenderEngine.getInstance().getItemRenderer(knife));
        assertInstanceOf(RenderThrowItem.class, RenderEngine.getInstance().getItemRenderer(grenade));

        OpenMatrix4f[] poses = pose();
        List<ItemInHandRenderer.Drawn> drawn = drawnBy(() -> CarriedWeaponRenderer.render(patch, poses, new MultiBufferSource.Recording(), new PoseStack(), 0, 0));
        // Raising only the chest from 3 to 4 must move the knife draw by exactly (0,1,0) while the
        // grenade draw stays unchanged. The grenade's translation, 0.1 above the torso's -3 in y,
        // shows it follows the torso.
        poses[BIPED.chest.getId()] = new OpenMatrix4f().translate(0, 4, 0);
        List<ItemInHandRenderer.Drawn> chestRaised = drawnBy(() -> CarriedWeaponRenderer.render(patch, poses, new MultiBufferSource.Recording(), new PoseStack(), 0, 0));

        assertEquals(List.of(knife, grenade), drawn.stream().map(ItemInHandRenderer.Drawn::stack).toList());
        Vector3f knifeAt = drawn.get(0).pose().getTranslation(new Vector3f());
        assertEquals(new Vector3f(knifeAt).add(0, 1, 0), chestRaised.get(0).pose().getTranslation(new Vector3f()));
        assertEquals(new Vector3f(0.24F, -2.9F, 0.15F), drawn.get(1).pose().getTranslation(new Vector3f()));
        assertEquals(drawn.get(1).pose(), chestRaised.get(1).pose());
    }

    @Test
    void stowedKnifeKeepsItsStowedScaleWhenADrawStarts() {
        ItemStack karambit = weapon("lrtactical:melee", "MeleeWeaponId", "lrtactical:karambit");
        LocalPlayerPatch patch = holding(karambit);
        RenderKnifeItem renderer = assertInstanceOf(RenderKnifeItem.class, RenderEngine.getInstance().getItemRenderer(karambit));

        Matrix4f stowed = drawnBy(() -> renderer.renderStowed(patch, karambit, pose(), new MultiBufferSource.Recording(), new PoseStack(), 0)).get(0).pose();
        // The 0.0F argument is used as the start of a draw. Its scale must match the stowed scale
        // within 1e-4, so the knife does not jump in size when the draw begins.
        Matrix4f drawStart = drawnBy(() -> renderer.renderTransition(karambit, patch, pose(), new MultiBufferSource.Recording(), new PoseStack(), 0, 0, 0.0F, null)).get(0).pose();
        assertTrue(stowed.getScale(new Vector3f()).distance(drawStart.getScale(new Vector3f())) < 1e-4,
                "stowed " + stowed.getScale(new Vector3f()) + ", draw start " + drawStart.getScale(new Vector3f()));
    }

    @Test
    void onlyHotbarWeaponsAreCarriedOnTheBody() {
        ItemStack inSlot8 = weapon("lrtactical:melee", "MeleeWeaponId", "lrtactical:dagger");
        LocalPlayerPatch patch = holding();
        // Slot 8 is the last hotbar slot, and a weapon there is drawn on the body. Slot 9, the
        // first main-inventory slot, must draw nothing.
        patch.getOriginal().getInventory().setItem(8, inSlot8);
        assertEquals(List.of(inSlot8), drawnBy(() -> CarriedWeaponRenderer.render(patch, pose(), new MultiBufferSource.Recording(), new PoseStack(), 0, 0))
                .stream().map(ItemInHandRenderer.Drawn::stack).toList());

        patch.getOriginal().getInventory().setItem(8, ItemStack.EMPTY);
        patch.getOriginal().getInventory().setItem(9, inSlot8);
        assertTrue(drawnBy(() -> CarriedWeaponRenderer.render(patch, pose(), new MultiBufferSource.Recording(), new PoseStack(), 0, 0)).isEmpty());
    }
}

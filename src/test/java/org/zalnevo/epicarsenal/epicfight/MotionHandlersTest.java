/*
 * Posts Epic Fight's base living-motion event for a client player patch and reads back the motion
 * that the mod's handlers leave. One test covers a sprinting player with low stamina. The other
 * covers a player holding a knife during a lockout, with and without sneaking or moving.
 */
package org.zalnevo.epicarsenal.epicfight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.TestGame;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.client.event.EpicFightClientEventHooks;
import yesman.epicfight.api.client.event.types.entity.ModifyPlayerLivingMotionEvent;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;

/** The base living-motion hook as Epic Fight fires it each tick, with the mod's handlers registered. */
class MotionHandlersTest {
    /**
     * Launches the game first so the handlers are registered, then returns the motion left after
     * all of them ran.
     */
    private static LivingMotion baseMotion(AbstractClientPlayerPatch<?> patch, LivingMotion motion) {
        TestGame.launcher();
        return EpicFightClientEventHooks.Entity.MODIFY_PLAYER_LIVING_MOTION_BASE
                .post(new ModifyPlayerLivingMotionEvent.BaseLayer(patch, motion)).getMotion();
    }

    @Test
    void fatiguedPlayerRunsTheFatiguedAnimation() {
        LocalPlayer player = new LocalPlayer(new ClientLevel());
        AbstractClientPlayerPatch<LocalPlayer> patch = new AbstractClientPlayerPatch<>(player);
        player.setSprinting(true);
        // Stamina is set to 0.5 while the player is sprinting.
        patch.stamina = 0.5F;

        // An IDLE input comes out as RUN, and the animator's IDLE slot now holds the fatigued
        // animation.
        assertEquals(LivingMotions.RUN, baseMotion(patch, LivingMotions.IDLE));
        assertSame(EpicArsenalAnimations.FATIGUED, patch.getClientAnimator().getLivingAnimation(LivingMotions.IDLE, null));

        // At full stamina the same sprinting player keeps IDLE.
        patch.stamina = patch.maxStamina;
        assertEquals(LivingMotions.IDLE, baseMotion(patch, LivingMotions.IDLE));
    }

    @Test
    void sneakingWithKnifeDuringLockoutKneelsOrSneaks() {
        LocalPlayer player = new LocalPlayer(new ClientLevel());
        AbstractClientPlayerPatch<LocalPlayer> patch = new AbstractClientPlayerPatch<>(player);
        ItemStack knife = new ItemStack(new Item());
        // Any item counts as the knife once its custom data carries a MeleeWeaponId.
        CompoundTag tag = new CompoundTag();
        tag.putString("MeleeWeaponId", "lrtactical:dagger");
        knife.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        player.setItemInHand(InteractionHand.MAIN_HAND, knife);
        // The lockout ends 10 ticks after the current tick count, so it is active during these
        // calls.
        player.getPersistentData().putInt("epicarsenal:knife_lockout_until", player.tickCount + 10);

        // Without sneaking, the lockout leaves WALK as it is.
        assertEquals(LivingMotions.WALK, baseMotion(patch, LivingMotions.WALK));
        player.setShiftKeyDown(true);
        // Sneaking with no movement turns WALK into KNEEL.
        assertEquals(LivingMotions.KNEEL, baseMotion(patch, LivingMotions.WALK));
        player.setDeltaMovement(new Vec3(0.1, 0, 0));
        // Once the player moves, sneaking gives SNEAK instead.
        assertEquals(LivingMotions.SNEAK, baseMotion(patch, LivingMotions.WALK));
    }
}

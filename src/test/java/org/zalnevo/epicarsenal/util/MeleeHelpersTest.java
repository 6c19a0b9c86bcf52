/*
 * Exercises the melee helpers on stacks that carry only a MeleeWeaponId custom-data string. The
 * knife test walks one client player through the strike lockout, counted in ticks. The fallback
 * test hands the mixin method a callback holding what the LR API returned. The attack-speed test
 * uses an item under lrtactical:melee to tell LR melee stacks from plain items that have the same
 * weapon id.
 */
package org.zalnevo.epicarsenal.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.zalnevo.epicarsenal.EpicArsenalConfig;
import org.zalnevo.epicarsenal.MixinCalls;
import org.zalnevo.epicarsenal.TestGame;
import org.zalnevo.epicarsenal.epicfight.EpicArsenalAnimations;
import org.zalnevo.epicarsenal.mixin.LrMeleeFallbackMixin;

import me.xjqsh.lrtactical.api.LrTacticalAPI;
import me.xjqsh.lrtactical.client.resource.display.MeleeDisplayInstance;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/** The knife attack, LR melee fallback and LR attack-speed helpers that the mixins hand on to. */
class MeleeHelpersTest {
    /**
     * Builds a stack whose custom data holds only the MeleeWeaponId string, so a test can pair any
     * item with any weapon id.
     */
    private static ItemStack melee(Item item, String meleeWeaponId) {
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = new CompoundTag();
        tag.putString("MeleeWeaponId", meleeWeaponId);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    @Test
    void knifeComboAlternatesStrikesBehindItsLockout() {
        TestGame.launcher();
        Minecraft mc = Minecraft.getInstance();
        mc.player = new LocalPlayer(new ClientLevel());
        LocalPlayerPatch patch = new LocalPlayerPatch(mc.player);
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, melee(new Item(), "lrtactical:dagger"));
        // Fixing tickCount at 100 makes the lockout exact: the first strike must store 100 plus
        // the interval.
        mc.player.tickCount = 100;
        // The interval comes from the config's effective value rather than a literal, so the test
        // follows the configured setting.
        int interval = EpicArsenalConfig.getEffectiveLrKnifeAttackIntervalTicks();

        assertTrue(TacticalKnifeHelper.tryPlayKnifeCombo(mc.player, "test"));
        assertSame(EpicArsenalAnimations.KNIFE_STRIKE_1, patch.getAnimator().baseLayer.animationPlayer.getAnimation());
        assertEquals(100 + interval, mc.player.getPersistentData().getInt(TacticalKnifeHelper.NBT_LOCKOUT_UNTIL));
        // A second try in the same tick is refused because tickCount is still below the stored
        // lockout tick.
        assertFalse(TacticalKnifeHelper.tryPlayKnifeCombo(mc.player, "test"));

        // Advancing by exactly the interval lands on the lockout tick, for example 100 + interval,
        // and the next call is accepted there, so the lockout ends on that tick.
        mc.player.tickCount += interval;
        assertTrue(TacticalKnifeHelper.tryPlayKnifeCombo(mc.player, "test"));
        // The second accepted strike plays the other strike animation, so accepted strikes
        // alternate between the two.
        assertSame(EpicArsenalAnimations.KNIFE_STRIKE_2, patch.getAnimator().baseLayer.animationPlayer.getAnimation());

        mc.player.tickCount += interval;
        // The lockout has passed again, so the refusal that follows comes from the fire-axe weapon
        // id and not from the timer.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, melee(new Item(), "lrtactical:fire_axe"));
        assertFalse(TacticalKnifeHelper.tryPlayKnifeCombo(mc.player, "test"));
    }

    @Test
    void meleeWithoutItsOwnDisplayFallsBackToItsFamily() throws Throwable {
        MeleeDisplayInstance dagger = new MeleeDisplayInstance();
        // Only the dagger gets a display of its own; the butterfly has none, which is the case the
        // fallback handles.
        LrTacticalAPI.MELEE_DISPLAY.put(ResourceLocation.parse("lrtactical:dagger"), dagger);
        ItemStack butterfly = melee(new Item(), "cs2_wt:butterfly");
        // An id from another namespace maps to the baseball bat, while an LR spear gets null,
        // meaning no fallback id.
        assertEquals(ResourceLocation.parse("lrtactical:baseball_bat"), LRTacticalMeleeFallbackHelper.resolveFallbackId(melee(new Item(), "create_armorer:special_melee_wrench")));
        assertNull(LRTacticalMeleeFallbackHelper.resolveFallbackId(melee(new Item(), "lrtactical:spear")));

        // The callback starts out holding whatever getMeleeDisplay gives for the butterfly, and it
        // is made cancellable.
        CallbackInfoReturnable<Optional<MeleeDisplayInstance>> display =
                new CallbackInfoReturnable<>("getMeleeDisplay", true, LrTacticalAPI.getMeleeDisplay(butterfly));
        // After the call the callback must hold the very dagger instance stored in MELEE_DISPLAY,
        // so the butterfly resolves to the dagger's display.
        MixinCalls.call(LrMeleeFallbackMixin.class, null, "epicarsenal$fallbackMeleeDisplay", butterfly, display);
        assertSame(dagger, display.getReturnValue().orElseThrow());
    }

    @Test
    void attackSpeedSeesLrMeleeItemsAndTellsKnivesFromOtherWeapons() {
        // Reuses the item if lrtactical:melee is already in the registry, and registers a new one
        // only when it is missing.
        Item lrMelee = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse("lrtactical:melee"))
                .orElseGet(() -> BuiltInRegistries.ITEM.register(ResourceLocation.parse("lrtactical:melee"), new Item()));
        ItemStack axe = melee(lrMelee, "lrtactical:fire_axe");

        assertTrue(LRTacticalMeleeIdResolver.isLrMeleeStack(axe));
        assertEquals(ResourceLocation.parse("lrtactical:fire_axe"), LRTacticalMeleeIdResolver.resolveWeaponId(axe));
        // The fire axe counts as an LR melee stack but is not a supported knife, while an m9 from
        // another namespace is one.
        assertFalse(TacticalKnifeHelper.isSupportedKnife(axe));
        assertTrue(TacticalKnifeHelper.isSupportedKnife(melee(lrMelee, "cs2_wt:m9")));
        // The same fire-axe id on a plain item is not LR melee, so the check depends on the item
        // as well as the id.
        assertFalse(LRTacticalMeleeIdResolver.isLrMeleeStack(melee(new Item(), "lrtactical:fire_axe")));
    }
}

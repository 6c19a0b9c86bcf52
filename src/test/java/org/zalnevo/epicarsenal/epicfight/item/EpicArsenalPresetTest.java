/*
 * Checks that the weapon data loaded by the test launcher attaches the expected Epic Fight
 * capability to held stacks. A vanilla bow and a TacZ gun each resolve to their own capability
 * class. The LR melee capability then picks a child variation from the stack's MeleeWeaponId. Each
 * test starts the launcher first, because the capability lookups read what that load registered.
 */
package org.zalnevo.epicarsenal.epicfight.item;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.TestGame;

import launcher.Launcher;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

class EpicArsenalPresetTest {
    /** After the launcher's data load a held bow and a held TacZ gun have their capability from the weapon data. */
    @Test
    void heldWeaponsGetTheirCapabilityFromTheWeaponData() {
        // The launcher is started before any stack is looked up, so the bow and gun capabilities
        // are already registered from the weapon data.
        TestGame.launcher();
        Player player = new Player(new Level(false));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        assertInstanceOf(ArsenalBowCapability.class, EpicFightCapabilities.getItemStackCapability(player.getMainHandItem()));
        // The gun is built by the launcher with GunId set to tacz:glock_17, so the lookup goes
        // through the TacZ item's own capability entry.
        player.setItemInHand(InteractionHand.MAIN_HAND, Launcher.weapon("tacz:modern_kinetic_gun", "GunId", "tacz:glock_17"));
        assertInstanceOf(GunCapability.class, EpicFightCapabilities.getItemStackCapability(player.getMainHandItem()));
    }

    /** The LR melee capability picks its variation by the stack's MeleeWeaponId through tag_value. */
    @Test
    void lrMeleeVariationIsChosenByTagValue() {
        TestGame.launcher();
        // A fresh Item is passed, so the result is the shared LR melee capability with its
        // variations, not one tied to a registered item.
        CapabilityItem melee = LRTacticalMeleeCapabilityFactory.getOrCreate(new Item());

        assertInstanceOf(KnifeCapability.class, melee.findRecursive(meleeStack("lrtactical:dagger")));
        // An id with no variation falls back to the parent capability itself, checked by identity.
        assertSame(melee, melee.findRecursive(meleeStack("lrtactical:unknown_blade")));
        // A stack with no custom data at all also falls back to the parent.
        assertSame(melee, melee.findRecursive(new ItemStack(new Item())));
    }

    /**
     * Builds a plain stack whose CUSTOM_DATA holds only the MeleeWeaponId string, which is the key
     * the variation lookup reads.
     */
    private static ItemStack meleeStack(String id) {
        ItemStack stack = new ItemStack(new Item());
        CompoundTag tag = new CompoundTag();
        tag.putString("MeleeWeaponId", id);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }
}

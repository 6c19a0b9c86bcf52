package org.zalnevo.epicarsenal.epicfight.item;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;
import org.zalnevo.epicarsenal.TestGame;

import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import yesman.epicfight.api.data.reloader.ItemCapabilityReloadListener;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

class EpicArsenalPresetTest {
    /** The capability Epic Fight builds for an item whose data names this weapon type. */
    private static CapabilityItem capability(Item item, String type) {
        TestGame.launcher();
        CompoundTag data = new CompoundTag();
        data.putString("type", type);
        return ItemCapabilityReloadListener.deserializeWeapon(item, data);
    }

    @Test
    void eachWeaponKindGetsItsCapabilityFromThePreset() {
        assertInstanceOf(ArsenalBowCapability.class, capability(new BowItem(), "epicarsenal:arsenal_bow"));
        assertInstanceOf(ArsenalCrossbowCapability.class, capability(new CrossbowItem(), "epicarsenal:arsenal_crossbow"));
        assertInstanceOf(GunCapability.class, capability(new ModernKineticGunItem(), "epicarsenal:arsenal_gun"));
        assertInstanceOf(KnifeCapability.class, capability(new Item(), "epicarsenal:arsenal_knife"));
        assertInstanceOf(ThrowableCapability.class, capability(new Item(), "epicarsenal:arsenal_throwable"));
    }

    /** The LR melee capability picks its variation by the stack's MeleeWeaponId through tag_value. */
    @Test
    void lrMeleeVariationIsChosenByTagValue() {
        TestGame.launcher();
        CapabilityItem melee = LRTacticalMeleeCapabilityFactory.getOrCreate(new Item());

        assertInstanceOf(KnifeCapability.class, melee.findRecursive(meleeStack("lrtactical:dagger")));
        assertSame(melee, melee.findRecursive(meleeStack("lrtactical:unknown_blade")));
        assertSame(melee, melee.findRecursive(new ItemStack(new Item())));
    }

    private static ItemStack meleeStack(String id) {
        ItemStack stack = new ItemStack(new Item());
        CompoundTag tag = new CompoundTag();
        tag.putString("MeleeWeaponId", id);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }
}

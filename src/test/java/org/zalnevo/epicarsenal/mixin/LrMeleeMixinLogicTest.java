/*
 * Calls the LR melee mixins' handler methods directly through MixinCalls, the way the applied
 * mixins would. One test registers the capability from ItemCapProviderMixin for the lrtactical
 * melee item. It then expects a katana attack to drive the player's Epic Fight patch through the
 * uchigatana combo by attack index. The other expects a melee stack with no id to resolve its
 * weapon id from its custom name.
 */
package org.zalnevo.epicarsenal.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.zalnevo.epicarsenal.MixinCalls;
import org.zalnevo.epicarsenal.TestGame;

import launcher.Launcher;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/** The LR melee mixins' logic, called the way the applied mixins call it. */
class LrMeleeMixinLogicTest {
    @Test
    void lrKatanaAttackPlaysEpicFightsUchigatanaCombo() throws Throwable {
        TestGame.launcher();
        // The melee item is fetched from the registry the launcher filled, so it is the same item
        // the capability is keyed by.
        Item melee = BuiltInRegistries.ITEM.get(ResourceLocation.parse("lrtactical:melee"));
        // What ItemCapProviderMixin adds at the end of the provider's default items.
        EpicFightCapabilities.ITEM_CAPABILITY_PROVIDER.put(melee, (CapabilityItem) MixinCalls.call(ItemCapProviderMixin.class, null, "epicarsenal$getOrCreate", melee));
        Player player = new Player(new Level(false));
        // Creating the patch ties it to the player, which is how the attack handler finds which
        // animator to drive.
        PlayerPatch<Player> patch = new PlayerPatch<>(player);
        ItemStack katana = Launcher.weapon("lrtactical:melee", "MeleeWeaponId", "lrtactical:katana");

        // The int argument is the combo index: 0 expects the first uchigatana auto attack and 1
        // the second.
        MixinCalls.call(LrMeleeAttackMixin.class, new LrMeleeAttackMixin(), "epicarsenal$syncEfAttackCombo", player, katana, null, List.of(), 0, new CallbackInfo("attack", true));
        assertEquals(Animations.UCHIGATANA_AUTO1, patch.getAnimator().baseLayer.animationPlayer.getAnimation());
        MixinCalls.call(LrMeleeAttackMixin.class, new LrMeleeAttackMixin(), "epicarsenal$syncEfAttackCombo", player, katana, null, List.of(), 1, new CallbackInfo("attack", true));
        assertEquals(Animations.UCHIGATANA_AUTO2, patch.getAnimator().baseLayer.animationPlayer.getAnimation());
    }

    @Test
    void unnamedMeleeStackRenamedFireAxeResolvesToTheFireAxe() throws Throwable {
        TestGame.launcher();
        // Both the id key and the id are null, so the stack has no MeleeWeaponId and only its name
        // can identify it.
        ItemStack stack = Launcher.weapon("lrtactical:melee", null, null);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("Fire Axe"));
        // For example, the custom name "Fire Axe" resolves to lrtactical:fire_axe.
        assertEquals("lrtactical:fire_axe", MixinCalls.call(ItemCapProviderCtorMixin.class, null, "epicarsenal$resolveMeleeWeaponId", stack));
    }
}

/* Stand-in for the LR Tactical mod: only the members Epic Arsenal uses. */
package me.xjqsh.lrtactical.item;

public class MeleeItem extends net.minecraft.world.item.Item {
    public void attack(net.minecraft.world.entity.player.Player player, net.minecraft.world.item.ItemStack stack,
                       me.xjqsh.lrtactical.api.melee.MeleeAction action, java.util.List<net.minecraft.world.entity.Entity> targets, int comboIndex) {
    }
}

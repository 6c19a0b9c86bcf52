/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Concrete here, while Minecraft's Player class is abstract.
 */
public class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>("minecraft:player");
    private final Inventory inventory = new Inventory();

    public Player(Level level) { super(TYPE, level); }

    public Inventory getInventory() { return inventory; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.selected, stack); else super.setItemSlot(slot, stack);
    }

    /** The last message shown to the player, and whether it went to the action bar. */
    public net.minecraft.network.chat.Component lastMessage;
    public boolean lastMessageOverlay;

    /**
     * Only records the message in the fields above, where Minecraft shows or sends it.
     */
    public void displayClientMessage(net.minecraft.network.chat.Component message, boolean overlay) {
        lastMessage = message;
        lastMessageOverlay = overlay;
    }
}

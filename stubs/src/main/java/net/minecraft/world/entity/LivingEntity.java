/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Holds no health, so isAlive depends only on removal, unlike the game's health check.
 */
public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private InteractionHand usingHand;
    private int useTicks;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public float xxa;
    public float zza;
    public boolean swinging;
    public InteractionHand swingingArm;

    public LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void startUsingItem(InteractionHand hand) { usingHand = hand; useTicks = 0; }
    public void stopUsingItem() { usingHand = null; useTicks = 0; }
    public boolean isUsingItem() { return usingHand != null; }
    public ItemStack getUseItem() { return usingHand == null ? ItemStack.EMPTY : getItemInHand(usingHand); }
    public int getTicksUsingItem() { return useTicks; }
    public void tickUsingItem() { if (usingHand != null) useTicks++; }
    public void swing(InteractionHand hand) { swinging = true; swingingArm = hand; }
    public void setYHeadRot(float v) { yHeadRot = v; }
    /**
     * Always true; the game traces a ray between the eyes and stops at blocks.
     */
    public boolean hasLineOfSight(Entity other) { return true; }
}

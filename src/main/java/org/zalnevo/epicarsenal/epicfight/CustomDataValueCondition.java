/*
 * Epic Fight item condition, read from a tag holding key and value. It matches a stack whose
 * custom NBT data contains that key with an equal string form. read fills both fields,
 * serializePredicate writes them back, and predicate compares the stack against them.
 */
package org.zalnevo.epicarsenal.epicfight;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.epicarsenal.util.StackNbt;

import yesman.epicfight.data.conditions.Condition;

/**
 * Epic Fight {@link Condition} that matches held items carrying a specific custom NBT key with a specific string value.
 */
public class CustomDataValueCondition extends Condition.ItemStackCondition {

    private String key;
    private String value;

    /**
     * Both entries are required. value may be any tag type because its string form is taken, so a
     * numeric 3 becomes "3".
     */
    @Override
    public CustomDataValueCondition read(CompoundTag tag) {
        if (!tag.contains("key")) {
            throw new IllegalArgumentException("No key provided!");
        }
        if (!tag.contains("value")) {
            throw new IllegalArgumentException("No value provided!");
        }
        this.key = tag.getString("key");
        this.value = tag.get("value").getAsString();
        return this;
    }

    @Override
    public CompoundTag serializePredicate() {
        CompoundTag tag = new CompoundTag();
        // value is written back as a string tag even if it was read from another tag type.
        tag.putString("key", this.key);
        tag.putString("value", this.value);
        return tag;
    }

    @Override
    public boolean predicate(ItemStack stack) {
        CompoundTag data = StackNbt.get(stack);
        if (data == null) {
            return false;
        }
        Tag found = data.get(this.key);
        // Compares the stored tag's string form, so a numeric tag can match a string value.
        return found != null && found.getAsString().equals(this.value);
    }

    @Override
    public List<Condition.ParameterEditor> getAcceptingParameters(Screen screen) {
        // Offers no editable parameters in the screen.
        return List.of();
    }
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.data.conditions;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public interface Condition<T> {
    Condition<T> read(CompoundTag tag);

    CompoundTag serializePredicate();

    boolean predicate(T target);

    List<ParameterEditor> getAcceptingParameters(Screen screen);

    abstract class ItemStackCondition implements Condition<ItemStack> {
    }

    class ParameterEditor {
    }
}

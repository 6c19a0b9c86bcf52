/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.registry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.data.conditions.Condition;

public class EpicFightRegistries {
    public static final ResourceLocation CONDITION = ResourceLocation.fromNamespaceAndPath("epicfight", "condition");

    /** The condition registry's entries, filled when the loader fires its RegisterEvent. */
    public static final Map<ResourceLocation, Supplier<Condition<?>>> CONDITIONS = new LinkedHashMap<>();
}

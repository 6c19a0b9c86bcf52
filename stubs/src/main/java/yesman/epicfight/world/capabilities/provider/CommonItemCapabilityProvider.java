/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.world.capabilities.provider;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class CommonItemCapabilityProvider {
    private final Map<Item, CapabilityItem> capabilities = new HashMap<>();

    public CapabilityItem get(Item item) {
        return this.capabilities.get(item);
    }

    public void put(Item item, CapabilityItem capability) {
        this.capabilities.put(item, capability);
    }

    /** The stack's capability: its item's, narrowed to the variation the stack's data selects; null for none. */
    public CapabilityItem getCapability(net.minecraft.world.item.ItemStack stack, Void context) {
        CapabilityItem capability = this.get(stack.getItem());
        return capability == null ? null : capability.findRecursive(stack);
    }

    /** Epic Fight's own default items; the stand-in has none beyond what presets put. */
    public void addDefaultItems() {
    }
}

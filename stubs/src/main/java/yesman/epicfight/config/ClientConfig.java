/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.config;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.item.Item;

public class ClientConfig {
    public static Set<Item> combatCategorizedItems = new HashSet<>();
    public static Set<Item> miningCategorizedItems = new HashSet<>();
}

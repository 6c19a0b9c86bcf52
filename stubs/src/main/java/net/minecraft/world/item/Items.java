/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only three items, while Minecraft's Items holds every vanilla item.
 */
public final class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.register(ResourceLocation.parse("minecraft:air"), new Item());
    public static final Item BOW = BuiltInRegistries.ITEM.register(ResourceLocation.parse("minecraft:bow"), new BowItem());
    public static final Item CROSSBOW = BuiltInRegistries.ITEM.register(ResourceLocation.parse("minecraft:crossbow"), new CrossbowItem());

    private Items() {}
}

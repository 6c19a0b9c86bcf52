/* Stand-in for the LR Tactical mod: only the members Epic Arsenal uses. */
package me.xjqsh.lrtactical.resource;

import java.util.HashMap;
import java.util.Map;

import me.xjqsh.lrtactical.item.index.MeleeWeaponIndex;

import net.minecraft.resources.ResourceLocation;

public class CommonAssetsManager {
    private static final CommonAssetsManager INSTANCE = new CommonAssetsManager();

    /** Melee weapon data by id, filled when data packs load. */
    public final Map<ResourceLocation, MeleeWeaponIndex<?>> meleeIndex = new HashMap<>();

    public static CommonAssetsManager get() {
        return INSTANCE;
    }

    public MeleeWeaponIndex<?> getMeleeIndex(ResourceLocation id) {
        return this.meleeIndex.get(id);
    }
}

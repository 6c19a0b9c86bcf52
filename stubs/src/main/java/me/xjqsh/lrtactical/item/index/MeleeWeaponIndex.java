/* Stand-in for the LR Tactical mod: only the members Epic Arsenal uses. */
package me.xjqsh.lrtactical.item.index;

import net.minecraft.resources.ResourceLocation;

public class MeleeWeaponIndex<T> {
    private final ResourceLocation id;
    private final T data;

    public MeleeWeaponIndex(ResourceLocation id, T data) {
        this.id = id;
        this.data = data;
    }

    public ResourceLocation getId() {
        return this.id;
    }

    public T getData() {
        return this.data;
    }
}

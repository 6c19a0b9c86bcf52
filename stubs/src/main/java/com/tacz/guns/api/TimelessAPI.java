/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.resource.index.CommonGunIndex;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class TimelessAPI {
    /** Gun packs' data by gun id, filled when gun packs load. */
    public static final Map<ResourceLocation, CommonGunIndex> COMMON_GUN_INDEX = new HashMap<>();
    public static final Map<ResourceLocation, ClientGunIndex> CLIENT_GUN_INDEX = new HashMap<>();
    public static final Map<ResourceLocation, GunDisplayInstance> GUN_DISPLAY = new HashMap<>();

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(COMMON_GUN_INDEX.get(gunId));
    }

    public static Optional<ClientGunIndex> getClientGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(CLIENT_GUN_INDEX.get(gunId));
    }

    public static Optional<GunDisplayInstance> getGunDisplay(ItemStack stack) {
        IGun gun = IGun.getIGunOrNull(stack);
        return gun == null ? Optional.empty() : Optional.ofNullable(GUN_DISPLAY.get(gun.getGunId(stack)));
    }
}

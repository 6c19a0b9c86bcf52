/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.pojo.data.gun.GunData;

public class CommonGunIndex {
    private final String type;
    private final GunData gunData;

    public CommonGunIndex(String type, GunData gunData) {
        this.type = type;
        this.gunData = gunData;
    }

    public String getType() {
        return this.type;
    }

    public GunData getGunData() {
        return this.gunData;
    }
}

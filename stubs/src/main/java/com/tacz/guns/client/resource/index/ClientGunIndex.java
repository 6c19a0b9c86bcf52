/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.client.resource.index;

import com.tacz.guns.resource.pojo.data.gun.GunData;

public class ClientGunIndex {
    private final GunData gunData;

    public ClientGunIndex(GunData gunData) {
        this.gunData = gunData;
    }

    public GunData getGunData() {
        return this.gunData;
    }
}

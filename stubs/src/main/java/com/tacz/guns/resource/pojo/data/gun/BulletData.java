/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.resource.pojo.data.gun;

public class BulletData {
    public float damageAmount = 5.0F;
    public int bulletAmount = 1;

    public float getDamageAmount() {
        return this.damageAmount;
    }

    public int getBulletAmount() {
        return this.bulletAmount;
    }
}

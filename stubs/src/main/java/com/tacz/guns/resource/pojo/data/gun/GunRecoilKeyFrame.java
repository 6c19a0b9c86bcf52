/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.resource.pojo.data.gun;

public class GunRecoilKeyFrame {
    private final float[] value;

    public GunRecoilKeyFrame(float... value) {
        this.value = value;
    }

    public float[] getValue() {
        return this.value;
    }
}

/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.resource.pojo.data.gun;

public class GunRecoilKeyFrame {
    private final float time;
    private final float[] value;

    /** A recoil keyframe at a time in ms, its value a random range. */
    public GunRecoilKeyFrame(float time, float... value) {
        this.time = time;
        this.value = value;
    }

    public float getTime() {
        return this.time;
    }

    public float[] getValue() {
        return this.value;
    }
}

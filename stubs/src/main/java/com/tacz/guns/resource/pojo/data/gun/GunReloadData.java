/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.resource.pojo.data.gun;

public class GunReloadData {
    public static class Time {
        private final float emptyTime, tacticalTime;

        public Time(float emptyTime, float tacticalTime) {
            this.emptyTime = emptyTime;
            this.tacticalTime = tacticalTime;
        }

        public float getEmptyTime() {
            return this.emptyTime;
        }

        public float getTacticalTime() {
            return this.tacticalTime;
        }
    }

    private final Time feed, cooldown;

    public GunReloadData(Time feed, Time cooldown) {
        this.feed = feed;
        this.cooldown = cooldown;
    }

    public Time getFeed() {
        return this.feed;
    }

    public Time getCooldown() {
        return this.cooldown;
    }
}

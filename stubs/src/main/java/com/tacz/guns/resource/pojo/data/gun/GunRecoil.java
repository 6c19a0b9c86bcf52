/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.resource.pojo.data.gun;

import org.apache.commons.math3.analysis.interpolation.LinearInterpolator;
import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;

public class GunRecoil {
    private final GunRecoilKeyFrame[] pitch;
    private final GunRecoilKeyFrame[] yaw;

    public GunRecoil(GunRecoilKeyFrame[] pitch, GunRecoilKeyFrame[] yaw) {
        this.pitch = pitch;
        this.yaw = yaw;
    }

    public GunRecoilKeyFrame[] getPitch() {
        return this.pitch;
    }

    public PolynomialSplineFunction genPitchSplineFunction(float modifier) {
        return spline(this.pitch, modifier);
    }

    public PolynomialSplineFunction genYawSplineFunction(float modifier) {
        return spline(this.yaw, modifier);
    }

    /** Linear curve from 0 at 0 ms through each frame's time (ms), its value the middle of its range times the modifier. */
    private static PolynomialSplineFunction spline(GunRecoilKeyFrame[] frames, float modifier) {
        int n = frames == null ? 0 : frames.length;
        double[] times = new double[n + 1];
        double[] values = new double[n + 1];
        for (int i = 0; i < n; i++) {
            float[] range = frames[i].getValue();
            times[i + 1] = Math.max(frames[i].getTime(), times[i] + 1);
            values[i + 1] = range == null || range.length == 0 ? 0 : (range[0] + range[range.length - 1]) / 2.0 * modifier;
        }
        if (n == 0) {
            return new LinearInterpolator().interpolate(new double[]{0, 1}, new double[]{0, 0});
        }
        return new LinearInterpolator().interpolate(times, values);
    }
}

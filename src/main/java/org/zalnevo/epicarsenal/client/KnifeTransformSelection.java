/*
 * Holds a transform value array together with an X-mirror flag; the array reference is stored as
 * passed.
 */
package org.zalnevo.epicarsenal.client;

public final class KnifeTransformSelection {
    public final double[] values;
    public final boolean mirrorX;

    public KnifeTransformSelection(double[] values, boolean mirrorX) {
        this.values = values;
        this.mirrorX = mirrorX;
    }
}

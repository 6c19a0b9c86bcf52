/* Stand-in for Minecraft (Mojang's libraries): only the members Epic Arsenal uses. */
package com.mojang.math;

import org.joml.Quaternionf;

public interface Axis {
    Axis XP = d -> new Quaternionf().rotationX(d);
    Axis YP = d -> new Quaternionf().rotationY(d);
    Axis ZP = d -> new Quaternionf().rotationZ(d);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.utils.math;

import com.mojang.math.Axis;

public class QuaternionUtils {
    public static final Axis XP = Axis.XP;
    public static final Axis YP = Axis.YP;
}

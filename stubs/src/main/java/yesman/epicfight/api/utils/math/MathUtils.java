/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.utils.math;

import com.mojang.blaze3d.vertex.PoseStack;

public class MathUtils {
    /** Multiplies the stack's top pose by the matrix. */
    public static void mulStack(PoseStack poseStack, OpenMatrix4f matrix) {
        poseStack.mulPose(matrix.toJoml());
    }
}

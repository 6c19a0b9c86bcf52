/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

public class Pose {
    private final Map<String, JointTransform> joints = new HashMap<>();

    public JointTransform orElseEmpty(String joint) {
        return this.joints.computeIfAbsent(joint, j -> new JointTransform());
    }
}

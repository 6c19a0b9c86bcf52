/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.model;

import java.util.LinkedHashMap;
import java.util.Map;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Armature {
    protected final Map<String, Joint> joints = new LinkedHashMap<>();

    protected Joint joint(String name) {
        return this.joints.computeIfAbsent(name, n -> new Joint(n, this.joints.size()));
    }

    public Joint searchJointByName(String name) {
        return this.joints.get(name);
    }

    public int getJointNumber() {
        return this.joints.size();
    }

    /** The joint's transform in the pose, or identity when the pose has none for it. */
    public OpenMatrix4f getBoundTransformFor(Pose pose, Joint joint) {
        return pose.orElseEmpty(joint.getName()).toMatrix();
    }
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation;

import java.util.function.BinaryOperator;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class JointTransform {
    private final Vector3f translation = new Vector3f();
    private final Quaternionf rotation = new Quaternionf();
    private OpenMatrix4f front;

    public static JointTransform rotation(Quaternionf rotation) {
        JointTransform transform = new JointTransform();
        transform.rotation.set(rotation);
        return transform;
    }

    public Quaternionf rotation() {
        return this.rotation;
    }

    /** Puts the given transform in front of this joint's result, combined by the operator. */
    public void frontResult(JointTransform transform, BinaryOperator<OpenMatrix4f> combine) {
        this.front = this.front == null ? transform.toMatrix() : combine.apply(transform.toMatrix(), this.front);
    }

    public OpenMatrix4f toMatrix() {
        OpenMatrix4f own = new OpenMatrix4f().translate(this.translation.x, this.translation.y, this.translation.z).mulBack(OpenMatrix4f.fromQuaternion(this.rotation));
        return this.front == null ? own : OpenMatrix4f.mulAsOriginInverse(this.front, own);
    }
}

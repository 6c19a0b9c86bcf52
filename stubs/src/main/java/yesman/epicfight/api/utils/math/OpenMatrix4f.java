/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.utils.math;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A 4x4 matrix held in a JOML Matrix4f; translate, rotate and scale multiply on the right. */
public class OpenMatrix4f {
    private final Matrix4f m = new Matrix4f();

    public OpenMatrix4f load(OpenMatrix4f other) {
        this.m.set(other.m);
        return this;
    }

    public OpenMatrix4f translate(float x, float y, float z) {
        this.m.translate(x, y, z);
        return this;
    }

    public OpenMatrix4f rotateDeg(float degrees, Vec3f axis) {
        this.m.rotate((float) Math.toRadians(degrees), axis.x, axis.y, axis.z);
        return this;
    }

    public OpenMatrix4f scale(float x, float y, float z) {
        this.m.scale(x, y, z);
        return this;
    }

    /** this = this * other */
    public OpenMatrix4f mulBack(OpenMatrix4f other) {
        this.m.mul(other.m);
        return this;
    }

    /** this = other * this */
    public OpenMatrix4f mulFront(OpenMatrix4f other) {
        this.m.mulLocal(other.m);
        return this;
    }

    public OpenMatrix4f removeScale() {
        Quaternionf rotation = this.m.getUnnormalizedRotation(new Quaternionf()).normalize();
        org.joml.Vector3f translation = this.m.getTranslation(new org.joml.Vector3f());
        this.m.translationRotate(translation.x, translation.y, translation.z, rotation);
        return this;
    }

    public OpenMatrix4f removeTranslation() {
        this.m.setTranslation(0, 0, 0);
        return this;
    }

    /** A copy; the stand-in does not guard it against writes. */
    public OpenMatrix4f unmodifiable() {
        return new OpenMatrix4f().load(this);
    }

    public Matrix4f toJoml() {
        return new Matrix4f(this.m);
    }

    private static OpenMatrix4f target(OpenMatrix4f dest) {
        return dest == null ? new OpenMatrix4f() : dest;
    }

    public static OpenMatrix4f mul(OpenMatrix4f left, OpenMatrix4f right, OpenMatrix4f dest) {
        OpenMatrix4f result = target(dest);
        left.m.mul(right.m, result.m);
        return result;
    }

    public static OpenMatrix4f invert(OpenMatrix4f source, OpenMatrix4f dest) {
        OpenMatrix4f result = target(dest);
        source.m.invert(result.m);
        return result;
    }

    /** Applies left's rotation about the origin of right: right's translation is kept. */
    public static OpenMatrix4f mulAsOriginInverse(OpenMatrix4f left, OpenMatrix4f right) {
        OpenMatrix4f result = mul(left, right, null);
        result.m.setTranslation(right.m.getTranslation(new org.joml.Vector3f()));
        return result;
    }

    public static OpenMatrix4f fromQuaternion(Quaternionf quaternion) {
        OpenMatrix4f result = new OpenMatrix4f();
        result.m.rotation(quaternion);
        return result;
    }

    public static Quaternionf toQuaternion(OpenMatrix4f matrix) {
        return matrix.m.getNormalizedRotation(new Quaternionf());
    }
}

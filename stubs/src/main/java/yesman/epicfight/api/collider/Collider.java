/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.collider;

public class Collider {
    public final double radius;

    public Collider(double radius) {
        this.radius = radius;
    }
}

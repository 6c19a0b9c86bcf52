/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.gameasset;

import yesman.epicfight.api.collider.Collider;

public class ColliderPreset {
    public static final Collider DAGGER = new Collider(0.4D);
}

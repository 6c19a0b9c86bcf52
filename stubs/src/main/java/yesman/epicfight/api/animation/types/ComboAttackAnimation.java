/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;

public class ComboAttackAnimation extends ActionAnimation {
    protected final float antic, preDelay, contact, recovery;
    protected final Collider collider;
    protected final Joint colliderJoint;

    public ComboAttackAnimation(float transitionTime, float antic, float preDelay, float contact, float recovery, Collider collider, Joint colliderJoint, AnimationManager.AnimationAccessor<? extends ComboAttackAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, accessor, armature);
        this.antic = antic;
        this.preDelay = preDelay;
        this.contact = contact;
        this.recovery = recovery;
        this.collider = collider;
        this.colliderJoint = colliderJoint;
    }
}

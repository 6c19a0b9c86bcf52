/*
 * The knife strikes: a combo attack animation whose collider rides on the given joint. Its timing
 * arguments are passed on unchanged: the transition time into the strike, then the antic,
 * pre-delay, contact and recovery times of the hit window.
 */
package org.zalnevo.epicarsenal.epicfight.animation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;

public class KnifeAttackAnimation extends ComboAttackAnimation {
    public KnifeAttackAnimation(float transitionTime, float antic, float preDelay, float contact, float recovery, Collider collider, Joint colliderJoint, AnimationManager.AnimationAccessor<? extends ComboAttackAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, antic, preDelay, contact, recovery, collider, colliderJoint, accessor, armature);
    }
}

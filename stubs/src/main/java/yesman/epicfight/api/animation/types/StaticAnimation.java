/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent.SimpleEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class StaticAnimation extends DynamicAnimation {
    protected final AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor;
    protected final AssetAccessor<? extends Armature> armature;
    protected final Map<AnimationProperty<?>, Object> properties = new HashMap<>();

    public StaticAnimation(float transitionTime, boolean isRepeat, AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, isRepeat);
        this.accessor = accessor;
        this.armature = armature;
    }

    public <V> StaticAnimation addProperty(AnimationProperty<V> property, V value) {
        this.properties.put(property, value);
        return this;
    }

    public StaticAnimation addEvents(StaticAnimationProperty<SimpleEvent<?>[]> property, SimpleEvent<?>... events) {
        this.properties.put(property, events);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> V getProperty(AnimationProperty<V> property) {
        return (V) this.properties.get(property);
    }

    /** The speed the play-speed modifier gives, or 1. */
    public float getPlaySpeed(LivingEntityPatch<?> entityPatch, DynamicAnimation animation) {
        AnimationProperty.PlaySpeedModifier modifier = this.getProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER);
        // The modifier here always receives speed 1 and elapsed times of 0, not the entity's
        // current playback times that Epic Fight passes.
        return modifier == null ? 1.0F : modifier.modify(animation, entityPatch, 1.0F, 0.0F, 0.0F);
    }

    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getAccessor() {
        return this.accessor;
    }
}

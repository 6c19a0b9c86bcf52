/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;

public class DynamicAnimation {
    protected final float transitionTime;
    protected final boolean isRepeat;
    /**
     * This is fixed at 1 here, while Epic Fight sets it from the loaded animation data.
     */
    protected float totalTime = 1.0F;

    public DynamicAnimation(float transitionTime, boolean isRepeat) {
        this.transitionTime = transitionTime;
        this.isRepeat = isRepeat;
    }

    public float getTotalTime() {
        return this.totalTime;
    }

    public boolean isLinkAnimation() {
        return false;
    }

    public AnimationManager.AnimationAccessor<? extends DynamicAnimation> getRealAnimation() {
        return null;
    }
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationPlayer {
    private AssetAccessor<? extends DynamicAnimation> animation;
    private float elapsedTime, prevElapsedTime;

    public AssetAccessor<? extends DynamicAnimation> getAnimation() {
        return this.animation;
    }

    /** The animation this one links into; the stand-in plays no link animations. */
    public AssetAccessor<? extends DynamicAnimation> getRealAnimation() {
        return this.animation;
    }

    public void setPlayAnimation(AssetAccessor<? extends DynamicAnimation> animation) {
        this.animation = animation;
        this.elapsedTime = this.prevElapsedTime = 0.0F;
    }

    public float getElapsedTime() {
        return this.elapsedTime;
    }

    public float getPrevElapsedTime() {
        return this.prevElapsedTime;
    }

    public void setElapsedTime(float elapsedTime) {
        this.prevElapsedTime = this.elapsedTime;
        this.elapsedTime = elapsedTime;
    }
}

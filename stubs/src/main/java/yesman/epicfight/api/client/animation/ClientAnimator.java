/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.client.animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/**
 * Holds living animations and two layers; playAnimation ignores transitionTime and always plays on
 * the base layer, unlike Epic Fight, which blends over the transition and picks the layer from the
 * animation.
 */
public class ClientAnimator {
    public final Map<LivingMotion, AssetAccessor<? extends StaticAnimation>> livingAnimations = new HashMap<>();
    public final Layer baseLayer = new Layer();
    public final Layer compositeLayer = new Layer();
    public LivingMotion compositeMotion = LivingMotions.IDLE;

    public void addLivingAnimation(LivingMotion motion, AssetAccessor<? extends StaticAnimation> animation) {
        this.livingAnimations.put(motion, animation);
    }

    @SuppressWarnings("unchecked")
    public <A extends StaticAnimation> AssetAccessor<? extends StaticAnimation> getLivingAnimation(LivingMotion motion, AnimationAccessor<A> orElse) {
        return this.livingAnimations.getOrDefault(motion, orElse);
    }

    public LivingMotion currentCompositeMotion() {
        return this.compositeMotion;
    }

    public List<Layer> getAllLayers() {
        List<Layer> layers = new ArrayList<>();
        layers.add(this.baseLayer);
        layers.add(this.compositeLayer);
        return layers;
    }

    public void playAnimationInstantly(AssetAccessor<? extends DynamicAnimation> animation) {
        this.playAnimation(animation, 0.0F);
    }

    public void playAnimation(AssetAccessor<? extends DynamicAnimation> animation, float transitionTime) {
        this.baseLayer.off = false;
        this.baseLayer.animationPlayer.setPlayAnimation(animation);
    }
}

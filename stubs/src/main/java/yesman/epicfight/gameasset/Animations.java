/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class Animations {
    private static final AnimationManager.AnimationBuilder BUILDER = new AnimationManager.AnimationBuilder("epicfight");

    public static final AnimationAccessor<StaticAnimation> BIPED_IDLE = living("biped/living/idle");
    public static final AnimationAccessor<StaticAnimation> BIPED_WALK = living("biped/living/walk");
    public static final AnimationAccessor<StaticAnimation> BIPED_RUN = living("biped/living/run");
    public static final AnimationAccessor<StaticAnimation> BIPED_SNEAK = living("biped/living/sneak");
    public static final AnimationAccessor<StaticAnimation> UCHIGATANA_GUARD = living("biped/skill/guard_uchigatana");

    private static AnimationAccessor<StaticAnimation> living(String path) {
        return BUILDER.nextAccessor(path, accessor -> new StaticAnimation(0.1F, true, accessor, Armatures.BIPED));
    }
}

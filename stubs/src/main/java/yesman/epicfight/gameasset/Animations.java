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
    public static final AnimationAccessor<StaticAnimation> SWORD_AUTO1 = attack("biped/combat/sword_auto1");
    public static final AnimationAccessor<StaticAnimation> SWORD_AUTO2 = attack("biped/combat/sword_auto2");
    public static final AnimationAccessor<StaticAnimation> SWORD_AUTO3 = attack("biped/combat/sword_auto3");
    public static final AnimationAccessor<StaticAnimation> AXE_AUTO1 = attack("biped/combat/axe_auto1");
    public static final AnimationAccessor<StaticAnimation> AXE_AUTO2 = attack("biped/combat/axe_auto2");
    public static final AnimationAccessor<StaticAnimation> UCHIGATANA_AUTO1 = attack("biped/combat/uchigatana_auto1");
    public static final AnimationAccessor<StaticAnimation> UCHIGATANA_AUTO2 = attack("biped/combat/uchigatana_auto2");
    public static final AnimationAccessor<StaticAnimation> UCHIGATANA_AUTO3 = attack("biped/combat/uchigatana_auto3");

    private static AnimationAccessor<StaticAnimation> attack(String path) {
        // Attacks are plain non-looping static animations here, with no phases, colliders or hit
        // events, whereas Epic Fight builds these combo motions as attack animations.
        return BUILDER.nextAccessor(path, accessor -> new StaticAnimation(0.1F, false, accessor, Armatures.BIPED));
    }

    private static AnimationAccessor<StaticAnimation> living(String path) {
        return BUILDER.nextAccessor(path, accessor -> new StaticAnimation(0.1F, true, accessor, Armatures.BIPED));
    }
}

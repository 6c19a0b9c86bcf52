/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.world.capabilities.item;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;

public class WeaponCapability extends CapabilityItem {
    protected final Map<Style, List<AnimationAccessor<? extends StaticAnimation>>> autoAttackMotions;

    protected WeaponCapability(Builder builder) {
        super(builder);
        this.autoAttackMotions = builder.autoAttackMotions;
    }

    public List<AnimationAccessor<? extends StaticAnimation>> getAutoAttackMotion(PlayerPatch<?> playerPatch) {
        // getStyle is always COMMON here, so other combos are never returned; Epic Fight picks
        // styles via the builder's style provider.
        return this.autoAttackMotions.getOrDefault(this.getStyle(playerPatch), List.of());
    }

    public static Builder builder() {
        return new Builder().constructor(WeaponCapability::new);
    }

    public static class Builder extends CapabilityItem.Builder<Builder> {
        protected final Map<Style, List<AnimationAccessor<? extends StaticAnimation>>> autoAttackMotions = new HashMap<>();

        @SafeVarargs
        public final Builder newStyleCombo(Style style, AnimationAccessor<? extends StaticAnimation>... combo) {
            this.autoAttackMotions.put(style, List.of(combo));
            return this;
        }
    }
}

/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api.entity;

import net.minecraft.world.entity.LivingEntity;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.modifier.ParameterizedCachePair;
import com.tacz.guns.resource.modifier.AttachmentCacheProperty;
import com.tacz.guns.resource.modifier.custom.RecoilModifier;

public interface IGunOperator {
    boolean getSynIsAiming();

    float getSynAimingProgress();

    long getSynShootCoolDown();

    ReloadState getSynReloadState();

    AttachmentCacheProperty getCacheProperty();

    /** TacZ gives every living entity this state; the stand-in keeps it beside entities that do not carry it themselves. */
    java.util.Map<LivingEntity, IGunOperator> OPERATORS = new java.util.WeakHashMap<>();

    static IGunOperator fromLivingEntity(LivingEntity entity) {
        return entity instanceof IGunOperator operator ? operator : OPERATORS.computeIfAbsent(entity, State::new);
    }

    /**
     * A living entity's gun state: not aiming, no cool-down, not reloading; its attachment cache
     * is filled for the held gun, whose stand-in has no attachments, so each modifier leaves its
     * value as it is.
     */
    class State implements IGunOperator {
        private final LivingEntity entity;
        private final ReloadState reloadState = new ReloadState();
        private final AttachmentCacheProperty cacheProperty = new AttachmentCacheProperty();

        State(LivingEntity entity) {
            this.entity = entity;
        }

        @Override public boolean getSynIsAiming() { return false; }
        @Override public float getSynAimingProgress() { return 0.0F; }
        @Override public long getSynShootCoolDown() { return 0; }
        @Override public ReloadState getSynReloadState() { return this.reloadState; }
        @Override public AttachmentCacheProperty getCacheProperty() {
            if (this.entity.getMainHandItem().getItem() instanceof IGun) {
                this.cacheProperty.setCache(RecoilModifier.ID, ParameterizedCachePair.of(value -> value, value -> value));
            }
            return this.cacheProperty;
        }
    }
}

/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api.entity;

import net.minecraft.world.entity.LivingEntity;

import com.tacz.guns.resource.modifier.AttachmentCacheProperty;

public interface IGunOperator {
    boolean getSynIsAiming();

    float getSynAimingProgress();

    long getSynShootCoolDown();

    ReloadState getSynReloadState();

    AttachmentCacheProperty getCacheProperty();

    /** TacZ gives every living entity this state; the stand-in keeps it beside entities that do not carry it themselves. */
    java.util.Map<LivingEntity, IGunOperator> OPERATORS = new java.util.WeakHashMap<>();

    static IGunOperator fromLivingEntity(LivingEntity entity) {
        return entity instanceof IGunOperator operator ? operator : OPERATORS.computeIfAbsent(entity, e -> new State());
    }

    /** A living entity's gun state: not aiming, no cool-down, not reloading, no attachments. */
    class State implements IGunOperator {
        private final ReloadState reloadState = new ReloadState();
        private final AttachmentCacheProperty cacheProperty = new AttachmentCacheProperty();

        @Override public boolean getSynIsAiming() { return false; }
        @Override public float getSynAimingProgress() { return 0.0F; }
        @Override public long getSynShootCoolDown() { return 0; }
        @Override public ReloadState getSynReloadState() { return this.reloadState; }
        @Override public AttachmentCacheProperty getCacheProperty() { return this.cacheProperty; }
    }
}

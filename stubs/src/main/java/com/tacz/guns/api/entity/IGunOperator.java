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

    static IGunOperator fromLivingEntity(LivingEntity entity) {
        return (IGunOperator) entity;
    }
}

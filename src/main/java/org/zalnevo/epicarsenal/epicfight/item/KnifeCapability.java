/*
 * Gives every holder of the knife the fixed KNIFE style, whatever the holder or held item, while
 * the builder supplies the rest of the weapon behaviour.
 */
package org.zalnevo.epicarsenal.epicfight.item;

import org.zalnevo.epicarsenal.epicfight.GunStyles;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

public class KnifeCapability extends WeaponCapability {
    protected KnifeCapability(Builder builder) {
        super(builder);
    }

    @Override
    public Style getStyle(LivingEntityPatch<?> entityPatch) {
        return GunStyles.KNIFE;
    }
}

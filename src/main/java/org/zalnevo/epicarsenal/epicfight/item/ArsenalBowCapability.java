/*
 * A bow capability that passes its builder straight to BowCapability and changes no behaviour.
 */
package org.zalnevo.epicarsenal.epicfight.item;

import yesman.epicfight.world.capabilities.item.BowCapability;
import yesman.epicfight.world.capabilities.item.RangedWeaponCapability;

public class ArsenalBowCapability extends BowCapability {

    public ArsenalBowCapability(RangedWeaponCapability.Builder builder) {
        super(builder);
    }
}

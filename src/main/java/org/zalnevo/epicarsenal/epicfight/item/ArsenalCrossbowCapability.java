/*
 * A crossbow capability that hands its builder to CrossbowCapability and adds no behaviour of its
 * own.
 */
package org.zalnevo.epicarsenal.epicfight.item;

import yesman.epicfight.world.capabilities.item.CrossbowCapability;
import yesman.epicfight.world.capabilities.item.RangedWeaponCapability;

public class ArsenalCrossbowCapability extends CrossbowCapability {

    public ArsenalCrossbowCapability(RangedWeaponCapability.Builder builder) {
        super(builder);
    }
}

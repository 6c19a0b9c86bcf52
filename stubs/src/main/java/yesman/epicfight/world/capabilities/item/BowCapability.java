/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.world.capabilities.item;

public class BowCapability extends RangedWeaponCapability {
    public BowCapability(RangedWeaponCapability.Builder builder) {
        super(builder);
    }
}

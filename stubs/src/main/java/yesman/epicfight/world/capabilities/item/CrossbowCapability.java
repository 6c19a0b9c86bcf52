/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.world.capabilities.item;

public class CrossbowCapability extends RangedWeaponCapability {
    public CrossbowCapability(RangedWeaponCapability.Builder builder) {
        super(builder);
    }
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.world.capabilities.item;

import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface Style {
    ExtendableEnumManager<Style> ENUM_MANAGER = new ExtendableEnumManager<>();

    int universalOrdinal();

    boolean canUseOffhand();
}

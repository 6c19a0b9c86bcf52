/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.client.input.action;

import net.minecraft.client.KeyMapping;

public interface EpicFightInputAction {
    EpicFightInputAction DODGE = () -> null;

    KeyMapping keyMapping();
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.event;

import yesman.epicfight.api.event.types.registry.WeaponCapabilityPresetRegistryEvent;

public class EpicFightEventHooks {
    public static class Registry {
        public static final EventHook<WeaponCapabilityPresetRegistryEvent> WEAPON_CAPABILITY_PRESET = new EventHook<>();
    }
}

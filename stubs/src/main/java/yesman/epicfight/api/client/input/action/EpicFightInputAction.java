/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.client.input.action;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public interface EpicFightInputAction {
    /** The dodge action, bound to Epic Fight's dodge key (left alt by default). */
    EpicFightInputAction DODGE = new EpicFightInputAction() {
        private final KeyMapping key = new KeyMapping("key.epicfight.dodge", InputConstants.Type.KEYSYM, 342, "key.epicfight.combat");

        @Override
        public KeyMapping keyMapping() {
            return this.key;
        }
    };

    KeyMapping keyMapping();
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.client.input;

import yesman.epicfight.api.client.input.action.EpicFightInputAction;

public class InputManager {
    public static boolean isActionActive(EpicFightInputAction action) {
        return action.keyMapping() != null && action.keyMapping().isDown();
    }
}

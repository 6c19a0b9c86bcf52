/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.client.events.engine;

/**
 * maybeAttack and maybeDodge have empty bodies in this stub, unlike Epic Fight, whose control
 * engine acts on the attack and dodge keys.
 */
public class ControlEngine {
    private yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch playerpatch;
    private net.minecraft.client.player.LocalPlayer player;

    private void maybeAttack() {
    }

    private void maybeDodge() {
    }

    private boolean canPlayerMove(yesman.epicfight.api.animation.types.EntityState state) {
        return !state.inaction();
    }

    private static final ControlEngine INSTANCE = new ControlEngine();

    public static ControlEngine getInstance() {
        return INSTANCE;
    }
}

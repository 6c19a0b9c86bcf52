/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.LocalPlayer;

public class LocalPlayerPatch extends AbstractClientPlayerPatch<LocalPlayer> {
    public LocalPlayerPatch(LocalPlayer original) {
        super(original);
    }

    public void preTick() {
    }

    /** The client's own attack-animation check, declared here as in Epic Fight; it asks what every player patch asks. */
    @Override
    public boolean canPlayAttackAnimation() {
        return super.canPlayAttackAnimation();
    }

    /** A held weapon with a capability switches the player to Epic Fight mode. */
    public void updateHeldItem(yesman.epicfight.world.capabilities.item.CapabilityItem mainHandCap, yesman.epicfight.world.capabilities.item.CapabilityItem offHandCap) {
        if (mainHandCap != null) {
            this.toEpicFightMode(true);
        }
    }
}

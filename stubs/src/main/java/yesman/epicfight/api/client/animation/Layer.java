/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.client.animation;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class Layer {
    public final AnimationPlayer animationPlayer = new AnimationPlayer();
    public boolean off = true;

    public void off(LivingEntityPatch<?> entitypatch) {
        this.off = true;
    }

    public boolean isOff() {
        return this.off;
    }
}

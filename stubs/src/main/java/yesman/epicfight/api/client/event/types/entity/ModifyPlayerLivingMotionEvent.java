/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.client.event.types.entity;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;

public abstract class ModifyPlayerLivingMotionEvent {
    private final AbstractClientPlayerPatch<?> playerPatch;
    private LivingMotion motion;

    protected ModifyPlayerLivingMotionEvent(AbstractClientPlayerPatch<?> playerPatch, LivingMotion motion) {
        this.playerPatch = playerPatch;
        this.motion = motion;
    }

    public AbstractClientPlayerPatch<?> getPlayerPatch() {
        return this.playerPatch;
    }

    public LivingMotion getMotion() {
        return this.motion;
    }

    public void setMotion(LivingMotion motion) {
        this.motion = motion;
    }

    public static class BaseLayer extends ModifyPlayerLivingMotionEvent {
        public BaseLayer(AbstractClientPlayerPatch<?> playerPatch, LivingMotion motion) {
            super(playerPatch, motion);
        }
    }

    public static class CompositeLayer extends ModifyPlayerLivingMotionEvent {
        public CompositeLayer(AbstractClientPlayerPatch<?> playerPatch, LivingMotion motion) {
            super(playerPatch, motion);
        }
    }
}

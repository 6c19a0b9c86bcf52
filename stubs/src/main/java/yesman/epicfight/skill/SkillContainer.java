/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.skill;

import yesman.epicfight.api.event.types.player.SkillCastEvent;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

public class SkillContainer {
    public boolean empty = true;
    /** Ticks the skill still cools down; a cast is refused meanwhile. */
    public int cooldown;
    public int castCount;

    public boolean isEmpty() {
        return this.empty;
    }

    /** Asks to cast the skill: executable when a skill is set, the player is not in action and it is not cooling down. */
    public SkillCastEvent sendCastRequest(LocalPlayerPatch playerPatch, ControlEngine controlEngine) {
        boolean executable = !this.empty && this.cooldown <= 0 && !playerPatch.getEntityState().inaction();
        if (executable) {
            this.castCount++;
        }
        return new SkillCastEvent(executable, !executable && !this.empty);
    }
}

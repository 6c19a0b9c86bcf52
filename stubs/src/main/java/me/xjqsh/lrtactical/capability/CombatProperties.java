/* Stand-in for the LR Tactical mod: only the members Epic Arsenal uses. */
package me.xjqsh.lrtactical.capability;

import me.xjqsh.lrtactical.api.melee.MeleeAction;

import net.minecraft.world.phys.Vec3;

public class CombatProperties {
    /** The tick count before which no new attack is accepted. */
    public int cooldownUntil;
    public int tick;
    public MeleeAction lastAction;

    /** Accepts the attack when not cooling down, and remembers it. */
    public boolean preAttack(MeleeAction action, Vec3 origin, Vec3 direction) {
        if (this.tick < this.cooldownUntil) {
            return false;
        }
        this.lastAction = action;
        return true;
    }
}

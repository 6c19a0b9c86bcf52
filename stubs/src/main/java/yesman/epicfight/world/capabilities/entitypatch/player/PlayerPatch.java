/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    protected boolean epicFightMode = true;
    /**
     * Fixed here; Epic Fight reads max stamina from an attribute.
     */
    public float stamina = 15.0F, maxStamina = 15.0F;
    public final Map<SkillSlots, SkillContainer> skills = new EnumMap<>(SkillSlots.class);

    public PlayerPatch(T original) {
        super(original);
    }

    public float getYRotO() {
        return this.original.yRotO;
    }

    public float getYRot() {
        return this.original.getYRot();
    }

    public float getStamina() {
        return this.stamina;
    }

    public float getMaxStamina() {
        return this.maxStamina;
    }

    public SkillContainer getSkill(SkillSlot slot) {
        return this.skills.computeIfAbsent((SkillSlots) slot, s -> new SkillContainer());
    }

    public boolean isEpicFightMode() {
        return this.epicFightMode;
    }

    public boolean isVanillaMode() {
        return !this.epicFightMode;
    }

    public void toEpicFightMode(boolean synchronize) {
        // Ignores synchronize; Epic Fight sends the mode change over the network when it is true.
        this.epicFightMode = true;
    }

    public void toVanillaMode(boolean synchronize) {
        this.epicFightMode = false;
    }

    public boolean canPlayAttackAnimation() {
        return this.epicFightMode && !this.state.inaction();
    }
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.skill;

public enum SkillSlots implements SkillSlot {
    DODGE, KNOCKDOWN_WAKEUP
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.skill;

public class SkillContainer {
    public boolean empty = true;

    public boolean isEmpty() {
        return this.empty;
    }
}

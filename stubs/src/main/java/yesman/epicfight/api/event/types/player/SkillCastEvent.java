/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.event.types.player;

public class SkillCastEvent {
    private final boolean executable;
    private final boolean reserveKey;

    public SkillCastEvent(boolean executable, boolean reserveKey) {
        this.executable = executable;
        this.reserveKey = reserveKey;
    }

    public boolean isExecutable() {
        return this.executable;
    }

    public boolean shouldReserveKey() {
        return this.reserveKey;
    }
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.animation;

public enum LivingMotions implements LivingMotion {
    IDLE, WALK, RUN, SNEAK, KNEEL, JUMP, AIM, SHOT, RELOAD, DIGGING, BLOCK, BLOCK_SHIELD;

    public int universalOrdinal() {
        return this.ordinal();
    }
}

/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.api.entity;

public class ReloadState {
    public enum StateType {
        NOT_RELOADING, EMPTY_RELOAD_FEEDING, EMPTY_RELOAD_FINISHING, TACTICAL_RELOAD_FEEDING, TACTICAL_RELOAD_FINISHING;

        public boolean isReloading() {
            return this != NOT_RELOADING;
        }
    }

    private StateType stateType = StateType.NOT_RELOADING;
    private long countDown;

    public StateType getStateType() {
        return this.stateType;
    }

    public long getCountDown() {
        return this.countDown;
    }

    public void set(StateType stateType, long countDown) {
        this.stateType = stateType;
        this.countDown = countDown;
    }
}

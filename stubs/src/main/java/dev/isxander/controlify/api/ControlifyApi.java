/* Stand-in for the Controlify mod: only the members Epic Arsenal uses. */
package dev.isxander.controlify.api;

import dev.isxander.controlify.InputMode;

public interface ControlifyApi {
    /** The input the player last used; the stand-in starts on keyboard and mouse. */
    ControlifyApi INSTANCE = new ControlifyApi() {
        private InputMode mode = InputMode.KEYBOARD_MOUSE;

        @Override public InputMode currentInputMode() { return mode; }
        @Override public boolean setInputMode(InputMode mode) { this.mode = mode; return true; }
    };

    static ControlifyApi get() {
        return INSTANCE;
    }

    InputMode currentInputMode();

    boolean setInputMode(InputMode mode);
}

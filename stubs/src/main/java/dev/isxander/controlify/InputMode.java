/* Stand-in for the Controlify mod: only the members Epic Arsenal uses. */
package dev.isxander.controlify;

public enum InputMode {
    KEYBOARD_MOUSE, CONTROLLER;

    public boolean isController() {
        return this == CONTROLLER;
    }
}

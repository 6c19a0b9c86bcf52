/* Stand-in for Minecraft (Mojang's libraries): only the members Epic Arsenal uses. */
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int PRESS = 1;
    public static final int RELEASE = 0;
    public static final Key UNKNOWN = new Key(Type.KEYSYM, -1);

    private InputConstants() {}

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        public Key getOrCreate(int value) { return value == -1 ? UNKNOWN : new Key(this, value); }
    }

    public record Key(Type type, int value) {
        public int getValue() { return value; }
    }
}

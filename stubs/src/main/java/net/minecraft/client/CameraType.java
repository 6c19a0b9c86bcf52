/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true), THIRD_PERSON_BACK(false), THIRD_PERSON_FRONT(false);

    private final boolean firstPerson;

    CameraType(boolean firstPerson) { this.firstPerson = firstPerson; }

    public boolean isFirstPerson() { return firstPerson; }
    public boolean isMirrored() { return this == THIRD_PERSON_FRONT; }
}

/* Stand-in for the Custom Crosshair Mod: only the members Epic Arsenal uses. */
package com.wjbaker.ccm.crosshair.property;

public class BooleanProperty implements ICrosshairProperty<Boolean> {
    private Boolean value;

    public BooleanProperty(boolean value) {
        this.value = value;
    }

    @Override
    public Boolean get() {
        return this.value;
    }

    public void set(Object value) {
        this.value = (Boolean) value;
    }
}

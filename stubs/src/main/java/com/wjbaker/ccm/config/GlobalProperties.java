/* Stand-in for the Custom Crosshair Mod: only the members Epic Arsenal uses. */
package com.wjbaker.ccm.config;

import com.wjbaker.ccm.crosshair.property.BooleanProperty;

public class GlobalProperties {
    private final BooleanProperty isModEnabled = new BooleanProperty(true);

    public BooleanProperty getIsModEnabled() {
        return this.isModEnabled;
    }
}

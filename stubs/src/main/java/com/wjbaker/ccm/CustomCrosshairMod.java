/* Stand-in for the Custom Crosshair Mod: only the members Epic Arsenal uses. */
package com.wjbaker.ccm;

import com.wjbaker.ccm.config.GlobalProperties;

public class CustomCrosshairMod {
    public static final CustomCrosshairMod INSTANCE = new CustomCrosshairMod();

    private final GlobalProperties properties = new GlobalProperties();

    public GlobalProperties properties() {
        return this.properties;
    }
}

/* Stand-in for the Custom Crosshair Mod: only the members Epic Arsenal uses. */
package com.wjbaker.ccm.crosshair.property;

public interface ICrosshairProperty<T> {
    T get();
}

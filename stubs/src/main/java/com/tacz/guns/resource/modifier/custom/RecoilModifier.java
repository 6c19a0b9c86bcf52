/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.resource.modifier.custom;

public class RecoilModifier {
    public static final String ID = "recoil";
}

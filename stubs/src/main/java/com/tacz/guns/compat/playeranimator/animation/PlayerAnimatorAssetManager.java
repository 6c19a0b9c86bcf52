/* Stand-in for the TacZ (Timeless and Classics Zero) gun mod: only the members Epic Arsenal uses. */
package com.tacz.guns.compat.playeranimator.animation;

import net.minecraft.server.packs.resources.PreparableReloadListener;

public class PlayerAnimatorAssetManager implements PreparableReloadListener {
    private static final PlayerAnimatorAssetManager INSTANCE = new PlayerAnimatorAssetManager();

    public static PlayerAnimatorAssetManager get() {
        return INSTANCE;
    }
}

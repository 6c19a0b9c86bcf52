/* Stand-in for Minecraft: only the members Epic Arsenal uses. */
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() { return mainCamera; }
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.client.event.types.camera;

import net.minecraft.client.Camera;

public class BuildCameraTransform {
    public static class Post {
        private final Camera camera;
        private final float partialTick;

        public Post(Camera camera, float partialTick) {
            this.camera = camera;
            this.partialTick = partialTick;
        }

        public Camera getCamera() {
            return this.camera;
        }

        public float getPartialTick() {
            return this.partialTick;
        }
    }
}

/* Stand-in for the Epic Fight mod: only the members Epic Arsenal uses. */
package yesman.epicfight.api.client.camera;

public class EpicFightCameraAPI {
    private static final EpicFightCameraAPI INSTANCE = new EpicFightCameraAPI();
    public boolean tpsMode;
    public boolean firstPerson = true;
    private float cameraXRot, cameraYRot;

    public static EpicFightCameraAPI getInstance() {
        return INSTANCE;
    }

    public boolean isTPSMode() {
        return this.tpsMode;
    }

    public boolean isFirstPerson() {
        return this.firstPerson;
    }

    public float getCameraXRot() {
        return this.cameraXRot;
    }

    public float getCameraYRot() {
        return this.cameraYRot;
    }

    public void setCameraXRot(float xRot) {
        this.cameraXRot = xRot;
    }

    public void setCameraYRot(float yRot) {
        this.cameraYRot = yRot;
    }
}

// Stand-in for CameraX (androidx.camera.core.CameraSelector): which camera to bind, front or back.
package androidx.camera.core;

/**
 * Chooses the camera: front or back.
 */
public final class CameraSelector {
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector();
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}

// Stand-in for CameraX (androidx.camera.core.ImageCaptureException): a failed still capture.
package androidx.camera.core;

/**
 * A still capture that failed, given one of ImageCapture's ERROR_ codes (not kept: nothing reads it).
 */
public class ImageCaptureException extends Exception {

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for CameraX (androidx.camera.core.ImageCaptureException): a failed still capture.
package androidx.camera.core;

/**
 * A still capture that failed, with one of ImageCapture's ERROR_ codes.
 */
public class ImageCaptureException extends Exception {

    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    public int getImageCaptureError() {
        return imageCaptureError;
    }
}

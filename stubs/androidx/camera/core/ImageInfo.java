// Stand-in for CameraX (androidx.camera.core.ImageInfo): metadata of a frame, as the SDK reads it.
package androidx.camera.core;

/**
 * Metadata of a camera frame.
 */
public interface ImageInfo {
    /** Degrees the frame must be turned clockwise to be upright. */
    int getRotationDegrees();
}

// Stand-in for CameraX (androidx.camera.core.UseCase): the common type of what is bound to a camera.
package androidx.camera.core;

/**
 * Something bound to the camera: preview, analysis or still capture.
 */
public abstract class UseCase {
}

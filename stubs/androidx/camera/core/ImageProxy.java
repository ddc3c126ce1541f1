// Stand-in for CameraX (androidx.camera.core.ImageProxy): a camera frame wrapping an android.media.Image.
package androidx.camera.core;

import android.media.Image;

/**
 * A camera frame; close it when done.
 */
public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}

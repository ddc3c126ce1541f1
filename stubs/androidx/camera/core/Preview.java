// Stand-in for CameraX (androidx.camera.core.Preview): shows the camera frames on a surface (here: a PreviewView).
package androidx.camera.core;

import android.graphics.Bitmap;

/**
 * Preview use case. The stand-in's surface takes each frame as a bitmap.
 */
public final class Preview extends UseCase {

    /**
     * Where the preview frames go; PreviewView gives one.
     */
    public interface SurfaceProvider {
        void onFrame(Bitmap frame);
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public synchronized void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /**
     * Shows the frame, when it carries a bitmap and a surface is set.
     */
    void show(Bitmap frame) {
        SurfaceProvider provider;
        synchronized (this) {
            provider = surfaceProvider;
        }
        if (provider != null && frame != null) {
            provider.onFrame(frame);
        }
    }

    /**
     * Builds the preview use case.
     */
    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}

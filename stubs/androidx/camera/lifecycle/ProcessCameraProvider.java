// Stand-in for CameraX (androidx.camera.lifecycle.ProcessCameraProvider): binds use cases to the camera.
// Unlike the library, getInstance answers at once (no future). There is no camera hardware: whoever
// plays the camera (a run, a test) feeds frames and stills with feedFrame / feedStill / failStill.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.StandInFrames;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * The process's one camera provider.
 */
public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> bound = new ArrayList<>();
    private LifecycleOwner owner;
    private CameraSelector selector;

    private ProcessCameraProvider() {
    }

    public static ProcessCameraProvider getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Binds the use cases to the selected camera for as long as the owner is started. Binding to
     * another owner or camera replaces what was bound.
     */
    public synchronized void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (this.owner != owner || this.selector != selector) {
            unbindAll();
        }
        this.owner = owner;
        this.selector = selector;
        for (UseCase useCase : useCases) {
            if (!bound.contains(useCase)) {
                bound.add(useCase);
            }
        }
    }

    /**
     * Unbinds everything; stills still waiting fail with ERROR_CAMERA_CLOSED.
     */
    public synchronized void unbindAll() {
        for (UseCase useCase : bound) {
            if (useCase instanceof ImageCapture) {
                StandInFrames.cancel((ImageCapture) useCase);
            }
        }
        bound.clear();
        owner = null;
        selector = null;
    }

    private synchronized List<UseCase> active() {
        if (owner == null || !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(bound);
    }

    /**
     * A preview frame from the camera: shown on the bound preview and handed to the bound
     * analysis. Returns false (and closes the frame) when no analysis takes it.
     */
    public boolean feedFrame(ImageProxy frame) {
        return StandInFrames.dispatchFrame(active(), frame);
    }

    /**
     * Answers the oldest waiting still capture with this still. Returns false (and closes the
     * still) when none waits.
     */
    public boolean feedStill(ImageProxy still) {
        return StandInFrames.dispatchStill(active(), still);
    }

    /**
     * Fails the oldest waiting still capture. Returns false when none waits.
     */
    public boolean failStill(ImageCaptureException error) {
        return StandInFrames.dispatchFailure(active(), error);
    }
}

package de.valvidex.core.capture;

import android.app.Activity;
import android.graphics.RectF;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import de.valvidex.core.capture.tensorflow.IDnowTFOverlayView;
import de.valvidex.core.capture.tensorflow.UiFeedbackListener;
import de.valvidex.core.data.CaptureResult;

/**
 * Responsible for abstracting the camera capture.
 */

public abstract class CaptureController {

    /**
     * This is public and mutable. It is set only through setOwner, not at construction.
     */
    public CaptureListener owner;

    /**
     * The capture session running on this controller's frames, if any.
     */
    public CaptureSession session;

    /**
     * Instantiates the default controller.
     * @param owner Lifecycle owner of this implemented class
     * @param activity The activity to provide the context for preview events.
     * @param previewView The view showing the camera preview.
     * @param target The size of the captured data.
     * @return The default camera controller.
     */
    public static CaptureController create(LifecycleOwner owner, Activity activity, PreviewView previewView, TargetSize target) {
        // This always returns the camera-backed implementation, with owner passed through as its
        // lifecycle owner.
        return new CameraCapture(owner, activity, previewView, target);
    }

    /**
     * This method starts the capturing process.
     */
    public abstract void start();

    public abstract void setTarget(ImageAnalyzer.CaptureTarget target);

    /**
     * Defines the owner of this controller.
     * @param owner A implementation of the listener.
     */
    public void setOwner(CaptureListener owner) {
        // This replaces any previous owner without notifying it.
        this.owner = owner;
    }

    public abstract void drawOverlay(IDnowTFOverlayView overlayView, UiFeedbackListener listener, RectF roi);

    public abstract void setEnabled(boolean enabled);

    public abstract void configure(boolean front, boolean picture);

    public abstract void setDetecting(boolean detecting, boolean stopOnDetection);

    public abstract boolean isReady();

    public abstract boolean isCapturing();

    public abstract boolean isDetecting();

    /**
     * True before start and after the capture has been stopped.
     */
    public abstract boolean isStopped();

    public abstract void clearDetections();

    public abstract void pause();

    public abstract void resume();

    public abstract void showResult();

    public abstract void hideOverlay();

    public interface CaptureListener {
        /**
         * Frames were stored by the capture (called on the main thread).
         */
        void onFramesStored(CaptureResult preview, CaptureResult fullResolution);
    }

    public abstract void reset();

    public abstract void markDetected();

    public abstract void markLost();
}

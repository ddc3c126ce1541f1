// Stand-in for CameraX (androidx.camera.core.ImageCapture): still capture into memory.
package androidx.camera.core;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Still capture use case. takePicture waits until whoever plays the camera answers with a still
 * (ProcessCameraProvider.feedStill) or a failure (ProcessCameraProvider.failStill).
 */
public final class ImageCapture extends UseCase {

    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_CAMERA_CLOSED = 3;

    /**
     * Receives the still or the failure.
     */
    public abstract static class OnImageCapturedCallback {
        /** The receiver must close the image. */
        public void onCaptureSuccess(ImageProxy image) {
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    private static final class Request {
        final Executor executor;
        final OnImageCapturedCallback callback;

        Request(Executor executor, OnImageCapturedCallback callback) {
            this.executor = executor;
            this.callback = callback;
        }
    }

    private final ArrayDeque<Request> pending = new ArrayDeque<>();

    private ImageCapture() {
    }

    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        synchronized (pending) {
            pending.add(new Request(executor, callback));
        }
    }

    /** Number of stills asked for and not answered yet. */
    public int pendingCount() {
        synchronized (pending) {
            return pending.size();
        }
    }

    /**
     * Answers the oldest request with the still; returns false (and closes it) when none waits.
     */
    boolean deliver(ImageProxy image) {
        Request request;
        synchronized (pending) {
            request = pending.poll();
        }
        if (request == null) {
            image.close();
            return false;
        }
        request.executor.execute(() -> request.callback.onCaptureSuccess(image));
        return true;
    }

    /**
     * Answers the oldest request with the failure; returns false when none waits.
     */
    boolean fail(ImageCaptureException exception) {
        Request request;
        synchronized (pending) {
            request = pending.poll();
        }
        if (request == null) {
            return false;
        }
        request.executor.execute(() -> request.callback.onError(exception));
        return true;
    }

    /**
     * Fails every waiting request: the camera was closed.
     */
    void cancelAll() {
        while (fail(new ImageCaptureException(ERROR_CAMERA_CLOSED, "Camera is closed.", null))) {
            // each waiting request gets its own failure
        }
    }

    /**
     * Builds the still capture use case.
     */
    public static final class Builder {
        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}

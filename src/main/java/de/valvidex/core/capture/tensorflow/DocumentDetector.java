/*
 * Runs on-device TensorFlow Lite models to guide the user while a document is filmed, and hands
 * suitable frames to the capture. For each detection, processDetection scales the bounding box to
 * the overlay view and writes corner points, colors and validity flags into it. checkPosition then
 * compares the box with previewBounds and posts a movement hint, and only when the position passes
 * does checkQuality classify the box region before storeFrames is called. onObjectFound and
 * onObjectLost drive a delayed timeout on a private worker thread that hides the capture prompt,
 * while UI changes are posted to the main looper. close stops that thread and frees both models.
 */
package de.valvidex.core.capture.tensorflow;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import de.valvidex.core.capture.CameraCapture;
import de.valvidex.core.capture.ImageAnalyzer;
import de.valvidex.core.data.CaptureResult;
import de.valvidex.core.data.CaptureSession;
import de.valvidex.core.ui.main.DocumentCaptureFragment;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.AppConfig;
import de.valvidex.core.util.Strings;
import de.valvidex.render.DimenIds;

import java.io.IOException;
import java.util.List;

import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.task.core.BaseOptions;
import org.tensorflow.lite.task.core.vision.ImageProcessingOptions;
import org.tensorflow.lite.task.vision.classifier.Classifications;
import org.tensorflow.lite.task.vision.classifier.ImageClassifier;
import org.tensorflow.lite.task.vision.detector.Detection;
import org.tensorflow.lite.task.vision.detector.ObjectDetector;

/**
 * Analyze frames and detect documents in them.
 */
public class DocumentDetector {

    /**
     * Box detector built from the bundled model; it stays null, or keeps a closed instance, when
     * loading fails, and loadObjectDetector then tries again.
     */
    public ObjectDetector objectDetector = null;
    /**
     * Judges image quality inside the detected box; checkQuality accepts every frame while this is
     * null.
     */
    public ImageClassifier qualityClassifier = null;
    /**
     * Pixel sizes read from dimension resources in the constructor; processDetection narrows the
     * box by the horizontal one and widens it by the vertical one before scaling.
     */
    public final int horizontalInset;
    public final int verticalInset;
    /**
     * Scan area that documentBounds, already in overlay coordinates, is compared against in
     * checkPosition; while null every position is accepted.
     */
    public RectF previewBounds;
    public CaptureSession settings;
    /**
     * Non-null from scheduleTimeout until cancelTimeout; it is not cleared when it fires, so after
     * a timeout no new one is scheduled until a document is found again.
     */
    public Runnable timeoutTask;

    public final Context context;
    /**
     * Must be an ImageAnalyzer whose listener is a CameraCapture, because processDetection casts
     * it that way before handing frames over; while null nothing is captured.
     */
    public CaptureCallback captureListener;
    /**
     * Must be a DocumentCaptureFragment, since every hint method casts it to that type; null
     * suppresses all hints.
     */
    public UiFeedbackListener uiListener;
    /**
     * Bound to workerThread's looper and used only to run and cancel the timeout task.
     */
    public final Handler workerHandler;
    public final HandlerThread workerThread;
    /**
     * Receives corners, colors and validity flags; while null, processDetection does nothing at
     * all.
     */
    public IDnowTFOverlayView overlayView;
    /**
     * Turns camera frames into bitmaps; taken from the orchestrator on the first detected frame.
     */
    public ImageAnalyzer.BitmapFrameConverter frameConverter;

    /**
     * Creates the document detector.
     *
     * @param context provides resources and the model files
     */
    public DocumentDetector(Context context) {
        this.context = context;

        // Insets applied to the detected document bounds.
        horizontalInset = context.getResources().getDimensionPixelSize(DimenIds.tfHorizontalInset);
        verticalInset = context.getResources().getDimensionPixelSize(DimenIds.tfVerticalInset);

        // The thread must be started before getLooper is called, otherwise there is no looper to
        // bind workerHandler to.
        workerThread = new HandlerThread("IDnowTensorFlowHelperThread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        // Both models load synchronously on the calling thread; a failure is only logged and
        // leaves the field unusable until a later load attempt succeeds.
        loadObjectDetector();
        loadQualityClassifier();
    }

    /**
     * Ends the worker thread and closes the models, when the screen that made this detector is
     * destroyed.
     */
    public void close() {
        // quitSafely lets messages that are already due finish but drops delayed ones, so a
        // pending timeout never fires after closing.
        workerThread.quitSafely();
        if (objectDetector != null) {
            objectDetector.close();
        }
        if (qualityClassifier != null) {
            qualityClassifier.close();
        }
    }

    /**
     * Runs on the worker thread when the timeout elapses, so hiding the prompt has to be posted to
     * the main thread.
     */
    private void onDetectionTimeout() {
        if (uiListener != null) {
            runOnMainThread(this::hideCapturePrompt);
        }
    }

    /**
     * Returns at once when an open detector exists, so it is cheap to call on every frame. The
     * detector keeps only the single best box scoring at least 0.80 and runs inference on four
     * threads.
     */
    public final void loadObjectDetector() {
        if (objectDetector != null && !objectDetector.isClosed()) {
            return;
        }

        ObjectDetector.ObjectDetectorOptions options = ObjectDetector.ObjectDetectorOptions.builder()
                .setScoreThreshold(0.80f)
                .setMaxResults(1)
                .setBaseOptions(BaseOptions.builder().setNumThreads(4).build())
                .build();

        try {
            objectDetector = ObjectDetector.createFromFileAndOptions(context, "id_card_model_new.tflite", options);
        }
        catch (Exception ex) {
            AnalyticsLogger.logEvent("TensorFlow Object detector failed to initialize. " + ex.getMessage());
        }
    }

    /**
     * Same reuse rule as loadObjectDetector; with a 0.5 score threshold and one result, a returned
     * category means the top class scored at least 0.5.
     */
    public final void loadQualityClassifier() {
        if (qualityClassifier != null && !qualityClassifier.isClosed()) {
            return;
        }

        ImageClassifier.ImageClassifierOptions options = ImageClassifier.ImageClassifierOptions.builder()
                .setScoreThreshold(0.5f)
                .setMaxResults(1)
                .setBaseOptions(BaseOptions.builder().setNumThreads(4).build())
                .build();

        try {
            qualityClassifier = ImageClassifier.createFromFileAndOptions(context, "model_qualitydetection.tflite", options);
        }
        catch (IOException e) {
            AnalyticsLogger.logEvent("TensorFlow Quality detector failed to initialize. " + e.getMessage());
        }
    }

    /**
     * Readies the detector for the next frame: a model that failed to load is tried again.
     */
    public void prepareFrame() {
        // Only the object detector is retried here; the quality classifier is retried lazily
        // inside checkQuality.
        loadObjectDetector();
    }

    /**
     * A document is in the frame: the pending no-document timeout is cancelled.
     */
    public void onObjectFound() {
        cancelTimeout();
    }

    /**
     * No document in the frame: the no-document timeout is scheduled.
     */
    public void onObjectLost() {
        // Repeated calls while a timeout is pending or has already fired do not reschedule it.
        scheduleTimeout();
    }

    public void setCaptureListener(CaptureCallback listener) {
        captureListener = listener;
    }

    /**
     * Delegates to the overlay, which only redraws and clears the hint when some corner was set.
     */
    public void clearOverlay() {
        if (overlayView != null) {
            overlayView.clearCorners();
        }
    }

    /**
     * Turns one detection into corner feedback and, when position and quality pass, into a
     * capture. The order matters: the four validity flags written below are read by checkPosition,
     * and checkQuality runs only after that passes. rectOrig stays in image pixels for the
     * classifier, while rect is in overlay pixels for display and position checks.
     */
    public final void processDetection(Detection detection, TensorImage image, CaptureResult preview, CaptureResult fullResolution, long startTimestamp) {
        if (overlayView != null) {
            RectF rectOrig = detection.getBoundingBox();

            // The larger of the two ratios is used for both axes. Example: overlay 1080x1920 and
            // image 480x640 give 2.25 and 3.0, so factor is 3.0, and a box left edge of 100 with a
            // horizontal inset of 10 becomes (100 + 10) * 3.0 = 330.
            float factorX = overlayView.getWidth() * 1.0f / image.getWidth();
            float factorY = overlayView.getHeight() * 1.0f / image.getHeight();
            float factor = Math.max(factorX, factorY);

            // Apply the insets to the detected bounds and scale them to the overlay size.
            RectF rect = new RectF((rectOrig.left + horizontalInset) * factor, (rectOrig.top - verticalInset) * factor, (rectOrig.right - horizontalInset) * factor, (rectOrig.bottom + verticalInset) * factor);

            // The four corners are stored before the checks below, which may set one of them back
            // to null to hide its marker.
            IDnowTFOverlayView view = overlayView;
            PointF topLeft = new PointF(rect.left, rect.top);
            PointF bottomLeft = new PointF(rect.left, rect.bottom);
            PointF topRight = new PointF(rect.right, rect.top);
            PointF bottomRight = new PointF(rect.right, rect.bottom);
            view.cornerTopLeft = topLeft;
            view.cornerBottomLeft = bottomLeft;
            view.cornerTopRight = topRight;
            view.cornerBottomRight = bottomRight;

            // Each corner is colored by its distance to the guide point and is valid when close enough.
            // A corner lying on the wrong side of its guide point is far away and may be hidden.
            PointF insetTopLeft = view.insetTopLeft;
            // Without guide points the corner gets the far color and can never count as valid.
            if (insetTopLeft == null) {
                view.colorTopLeft = view.colorForDistance(Integer.MAX_VALUE);
                view.topLeftValid = false;
            }
            else if (!(topLeft.x < insetTopLeft.x) && !(topLeft.y < insetTopLeft.y)) {
                double distance = Math.sqrt(Math.pow(topLeft.y - insetTopLeft.y, 2.0) + Math.pow(topLeft.x - insetTopLeft.x, 2.0));
                view.colorTopLeft = view.colorForDistance(distance);
                view.topLeftValid = distance <= 110.0;
            }
            else {
                // Outside case: the marker is hidden when the corner is left of its guide, or when
                // it lies within 110 px of the top; either way it is invalid and far colored.
                if (insetTopLeft.x - topLeft.x > 0.0f) {
                    view.cornerTopLeft = null;
                }
                else if (topLeft.y < 110.0f) {
                    view.cornerTopLeft = null;
                }
                view.colorTopLeft = view.colorForDistance(Integer.MAX_VALUE);
                view.topLeftValid = false;
            }

            PointF insetBottomLeft = view.insetBottomLeft;
            if (insetBottomLeft == null) {
                view.colorBottomLeft = view.colorForDistance(Integer.MAX_VALUE);
                view.bottomLeftValid = false;
            }
            else if (!(bottomLeft.x < insetBottomLeft.x) && !(bottomLeft.y > insetBottomLeft.y)) {
                double distance = Math.sqrt(Math.pow(bottomLeft.y - insetBottomLeft.y, 2.0) + Math.pow(bottomLeft.x - insetBottomLeft.x, 2.0));
                view.colorBottomLeft = view.colorForDistance(distance);
                view.bottomLeftValid = distance <= 110.0;
            }
            else {
                if (insetBottomLeft.x - bottomLeft.x > 0.0f) {
                    view.cornerBottomLeft = null;
                }
                else if (bottomLeft.y >= view.getBottom() - 110.0f) {
                    view.cornerBottomLeft = null;
                }
                view.colorBottomLeft = view.colorForDistance(Integer.MAX_VALUE);
                view.bottomLeftValid = false;
            }

            PointF insetTopRight = view.insetTopRight;
            if (insetTopRight == null) {
                view.colorTopRight = view.colorForDistance(Integer.MAX_VALUE);
                view.topRightValid = false;
            }
            else if (!(topRight.x > insetTopRight.x) && !(topRight.y < insetTopRight.y)) {
                double distance = Math.sqrt(Math.pow(topRight.y - insetTopRight.y, 2.0) + Math.pow(topRight.x - insetTopRight.x, 2.0));
                view.colorTopRight = view.colorForDistance(distance);
                view.topRightValid = distance <= 110.0;
            }
            else {
                if (topRight.x - insetTopRight.x > 0.0f) {
                    view.cornerTopRight = null;
                }
                else if (topRight.y < 110.0f) {
                    view.cornerTopRight = null;
                }
                view.colorTopRight = view.colorForDistance(Integer.MAX_VALUE);
                view.topRightValid = false;
            }

            PointF insetBottomRight = view.insetBottomRight;
            if (insetBottomRight == null) {
                view.colorBottomRight = view.colorForDistance(Integer.MAX_VALUE);
                view.bottomRightValid = false;
            }
            else if (!(bottomRight.x > insetBottomRight.x) && !(bottomRight.y > insetBottomRight.y)) {
                double distance = Math.sqrt(Math.pow(bottomRight.y - insetBottomRight.y, 2.0) + Math.pow(bottomRight.x - insetBottomRight.x, 2.0));
                view.colorBottomRight = view.colorForDistance(distance);
                view.bottomRightValid = distance <= 110.0;
            }
            else {
                if (bottomRight.x - insetBottomRight.x > 0.0f) {
                    view.cornerBottomRight = null;
                }
                else if (bottomRight.y >= view.getBottom() - 110.0f) {
                    view.cornerBottomRight = null;
                }
                view.colorBottomRight = view.colorForDistance(Integer.MAX_VALUE);
                view.bottomRightValid = false;
            }

            // postInvalidate schedules a redraw from any thread, so this works whichever thread
            // delivered the detection.
            view.postInvalidate();

            // Uses the scaled rect and the four validity flags just written, and posts a movement
            // hint when it fails.
            boolean shouldCapture = checkPosition(rect);

            // Without a capture listener only feedback is shown; the quality model runs only for a
            // well placed document.
            if (captureListener != null && shouldCapture) {
                SystemClock.uptimeMillis();

                // The classifier gets the unscaled box, because it works on the camera image
                // itself.
                shouldCapture = checkQuality(image, rectOrig);

                if (shouldCapture) {

                    // Quality check passed, show "hold steady" message
                    if (uiListener != null) {
                        runOnMainThread(this::showHoldSteadyMessage);
                    }

                    // Hand the current frames over to the capture.
                    ((CameraCapture) ((ImageAnalyzer) captureListener).listener).storeFrames(preview, fullResolution);
                }
            }
        }
    }

    /**
     * Checks if the scanned document is within preview borders.
     *
     * @param documentBounds bounds of the document in the current frame
     * @return true if document is in scan area or no bounds are known
     */
    public final boolean checkPosition(RectF documentBounds) {

        // Without a scan area or overlay there is nothing to compare against, so capturing is
        // allowed.
        if (previewBounds == null || overlayView == null) {
            return true;
        }

        // Check if the document is within preview borders
        if (previewBounds.contains(documentBounds)) {

            // Additional check if correct corners are reached
            boolean moveCloserValidation = overlayView.topLeftValid && overlayView.bottomLeftValid && overlayView.topRightValid && overlayView.bottomRightValid;

            // A document inside the scan area with at least one invalid corner is reported as
            // needing to move closer.
            if (moveCloserValidation) {
                return true;
            }
            else {
                if (uiListener != null) {
                    runOnMainThread(this::showMoveCloserMessage);
                }
            }
        }
        // Document outside the preview borders
        else {
            // Only the first matching rule gives a hint, each with an 80 px tolerance, and the
            // bottom edge is not compared. Example: scan top 300 and document top 200 give 100 >
            // 80, so move down is shown even if the sides are also off; when no tested edge is
            // more than 80 px off, move further is shown.
            if (previewBounds.top - documentBounds.top > 80) {
                // Document reaches above the preview
                if (uiListener != null) {
                    runOnMainThread(this::showMoveDownMessage);
                }

            }
            else if (documentBounds.top - previewBounds.top > 80) {
                // Document starts well below the preview top
                if (uiListener != null) {
                    runOnMainThread(this::showMoveUpMessage);
                }
            }
            else if (documentBounds.left - previewBounds.left > 80) {
                // Document is shifted to the right
                if (uiListener != null) {
                    runOnMainThread(this::showMoveLeftMessage);
                }

            }
            else if (previewBounds.right - documentBounds.right > 80) {
                // Document is shifted to the left
                if (uiListener != null) {
                    runOnMainThread(this::showMoveRightMessage);
                }
            }
            else {
                // Other document positions
                if (uiListener != null) {
                    runOnMainThread(this::showMoveFurtherMessage);
                }
            }
        }

        // Every path except full containment with four valid corners ends here with false.
        return false;
    }

    /**
     * Checks if document is in focus.
     *
     * @param image frame from the camera
     * @param bounds bounds of the document in the current frame
     * @return true if the result contains a high quality document or the classifier is not available
     */
    public final boolean checkQuality(TensorImage image, RectF bounds) {
        // Retries loading on each call, so a classifier that failed at startup is used as soon as
        // it loads.
        loadQualityClassifier();

        if (qualityClassifier != null) {
            // Float bounds are truncated to whole pixels to form the region of interest, so only
            // the box area is classified.
            Rect detectedBounds = new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            ImageProcessingOptions imageProcessingOptions = ImageProcessingOptions.builder().setRoi(detectedBounds).build();

            SystemClock.uptimeMillis();
            List<Classifications> tfResults = qualityClassifier.classify(image, imageProcessingOptions);

            // Success means the classifier returned at least one category above its 0.5 threshold;
            // an empty result counts as poor quality.
            boolean success = tfResults.size() > 0 && tfResults.get(0).getCategories().size() > 0;

            if (success) {
                tfResults.get(0).getCategories().get(0).getScore();
                SystemClock.uptimeMillis();
            }
            else {
                if (uiListener != null) {
                    runOnMainThread(this::showPoorQualityMessage);
                }
            }

            return success;
        }

        // Without a classifier every frame passes, and each such call logs this event.
        AnalyticsLogger.logEvent("TensorFlow Quality detector still not initialized - accept quality");
        return true;
    }

    /**
     * The delay comes from AppConfig and defaults to 5000 ms when unset; the task then runs on the
     * worker thread.
     */
    public final void scheduleTimeout() {
        if (timeoutTask == null) {
            timeoutTask = this::onDetectionTimeout;
            Integer timeout = AppConfig.getInstance().detectionTimeout;
            workerHandler.postDelayed(timeoutTask, timeout == null ? 5000 : timeout);
        }
    }

    /**
     * The prompt is shown only on the change from a pending or fired timeout to a found document,
     * not on every frame.
     */
    public final void cancelTimeout() {
        if (timeoutTask != null) {
            workerHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;

            if (uiListener != null) {
                runOnMainThread(this::showCapturePrompt);
            }
        }
    }

    /**
     * The hint methods run on the main thread through runOnMainThread and look text up by key,
     * with the given English fallback.
     */
    private void showCapturePrompt() { ((DocumentCaptureFragment) uiListener).setDetectionHintVisible(true); }

    private void hideCapturePrompt() {
        ((DocumentCaptureFragment) uiListener).setDetectionHintVisible(false);
    }

    private void showHoldSteadyMessage() { ((DocumentCaptureFragment) uiListener).updateHint(Strings.getOrDefault("idnow.platform.tf.holdSteady", "Hold steady")); }

    private void showMoveCloserMessage() { ((DocumentCaptureFragment) uiListener).updateHint(Strings.getOrDefault("idnow.platform.tf.moveCloser", "Move document closer to the camera")); }

    private void showMoveDownMessage() { ((DocumentCaptureFragment) uiListener).updateHint(Strings.getOrDefault("idnow.platform.tf.moveDown", "Move document down, so the document is fully visible")); }

    private void showMoveUpMessage() { ((DocumentCaptureFragment) uiListener).updateHint(Strings.getOrDefault("idnow.platform.tf.moveUp", "Move document up, so the document is fully visible")); }

    private void showMoveLeftMessage() { ((DocumentCaptureFragment) uiListener).updateHint(Strings.getOrDefault("idnow.platform.tf.moveLeft", "Move document to the left, so the document is fully visible")); }

    private void showMoveRightMessage() { ((DocumentCaptureFragment) uiListener).updateHint(Strings.getOrDefault("idnow.platform.tf.moveRight", "Move document to the right, so the document is fully visible")); }

    private void showMoveFurtherMessage() { ((DocumentCaptureFragment) uiListener).updateHint(Strings.getOrDefault("idnow.platform.tf.moveFurther", "Move document further from the camera")); }

    private void showPoorQualityMessage() { ((DocumentCaptureFragment) uiListener).updateHint(Strings.getOrDefault("idnow.platform.tf.poorQuality","Please try to refocus, as current image quality is insufficient")); }

    /**
     * A main looper Handler is created per call and the task is posted, so it runs later even when
     * the caller is already on the main thread.
     */
    public final void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Callback when a document was detected.
     */
    public interface CaptureCallback {
    }
}

// Stand-in for CameraX (androidx.camera.core.ImageAnalysis): hands the preview stream's frames to an analyzer.
package androidx.camera.core;

import java.util.concurrent.Executor;

/**
 * Analysis use case. Frames come from whoever plays the camera, through
 * ProcessCameraProvider.feedFrame, and run on the analyzer's executor.
 */
public final class ImageAnalysis extends UseCase {

    /** Only the newest frame waits while the analyzer is busy. */
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    /**
     * Receives each frame; it must close the frame.
     */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /**
     * Runs the analyzer on the frame, or closes the frame when there is no analyzer.
     */
    void deliver(ImageProxy image) {
        Executor executor;
        Analyzer analyzer;
        synchronized (this) {
            executor = this.executor;
            analyzer = this.analyzer;
        }
        if (analyzer == null) {
            image.close();
            return;
        }
        executor.execute(() -> analyzer.analyze(image));
    }

    /**
     * Builds the analysis use case.
     */
    public static final class Builder {
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}

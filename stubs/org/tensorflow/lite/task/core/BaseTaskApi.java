// Stand-in for TensorFlow Lite task library (org.tensorflow.lite.task.core.BaseTaskApi): the base of the task models.
package org.tensorflow.lite.task.core;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Function;

/**
 * Base of the stand-in task models: checks that the model asset is there (its content is a
 * placeholder; the stand-ins compute from the pixels) and can be closed.
 */
public abstract class BaseTaskApi implements AutoCloseable {

    protected final TaskOptions options;
    private boolean closed;

    protected BaseTaskApi(TaskOptions options) {
        this.options = options;
    }

    /**
     * Opens the model file from the assets.
     *
     * @throws IOException when the asset is missing or empty
     */
    protected static void checkModel(Context context, String modelPath) throws IOException {
        try (InputStream in = context.getAssets().open(modelPath)) {
            if (in.read() < 0) {
                throw new IOException("Model file is empty: " + modelPath);
            }
        }
    }

    /**
     * Luminance (0..255) of every pixel, row by row.
     */
    protected static int[] luminance(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int k = 0; k < pixels.length; k++) {
            int c = pixels[k];
            pixels[k] = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
        }
        return pixels;
    }

    /**
     * Options of a task model: the score threshold.
     */
    public static class TaskOptions {
        public final float scoreThreshold;

        protected TaskOptions(OptionsBuilder<?> builder) {
            scoreThreshold = builder.scoreThreshold;
        }
    }

    /**
     * Builds options of one task model; by default every score counts.
     */
    public static final class OptionsBuilder<O extends TaskOptions> {
        private final Function<OptionsBuilder<O>, O> factory;
        private float scoreThreshold = 0f;

        public OptionsBuilder(Function<OptionsBuilder<O>, O> factory) {
            this.factory = factory;
        }

        public OptionsBuilder<O> setScoreThreshold(float scoreThreshold) {
            this.scoreThreshold = scoreThreshold;
            return this;
        }

        /** The stand-ins give at most one result anyway. */
        public OptionsBuilder<O> setMaxResults(int maxResults) {
            return this;
        }

        /** The stand-ins compute in the calling thread; the base options change nothing. */
        public OptionsBuilder<O> setBaseOptions(BaseOptions baseOptions) {
            return this;
        }

        public O build() {
            return factory.apply(this);
        }
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    protected synchronized void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("Internal error: The task lib has already been closed.");
        }
    }
}

// Stand-in for TensorFlow Lite task library (org.tensorflow.lite.task.core.BaseOptions): how a model runs.
package org.tensorflow.lite.task.core;

/**
 * Run options of a task model (threads); the stand-ins run in the calling thread, so nothing is
 * kept.
 */
public final class BaseOptions {

    private BaseOptions() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds the options.
     */
    public static final class Builder {
        public Builder setNumThreads(int numThreads) {
            return this;
        }

        public BaseOptions build() {
            return new BaseOptions();
        }
    }
}

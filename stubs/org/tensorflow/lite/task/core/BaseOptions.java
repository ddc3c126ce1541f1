// Stand-in for TensorFlow Lite task library (org.tensorflow.lite.task.core.BaseOptions): how a model runs.
package org.tensorflow.lite.task.core;

/**
 * Run options of a task model (threads).
 */
public final class BaseOptions {

    private final int numThreads;

    private BaseOptions(int numThreads) {
        this.numThreads = numThreads;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getNumThreads() {
        return numThreads;
    }

    /**
     * Builds the options.
     */
    public static final class Builder {
        private int numThreads = -1;

        public Builder setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public BaseOptions build() {
            return new BaseOptions(numThreads);
        }
    }
}

// Stand-in for TensorFlow Lite task library (org.tensorflow.lite.task.core.vision.ImageProcessingOptions): the region a vision task looks at.
package org.tensorflow.lite.task.core.vision;

import android.graphics.Rect;

/**
 * Region of interest of a vision task; null means the whole image.
 */
public final class ImageProcessingOptions {

    private final Rect roi;

    private ImageProcessingOptions(Rect roi) {
        this.roi = roi;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Rect getRoi() {
        return roi == null ? null : new Rect(roi);
    }

    /**
     * Builds the options.
     */
    public static final class Builder {
        private Rect roi;

        public Builder setRoi(Rect roi) {
            this.roi = roi == null ? null : new Rect(roi);
            return this;
        }

        public ImageProcessingOptions build() {
            return new ImageProcessingOptions(roi);
        }
    }
}

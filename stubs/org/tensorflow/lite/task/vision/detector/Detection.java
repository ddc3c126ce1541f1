// Stand-in for TensorFlow Lite task library (org.tensorflow.lite.task.vision.detector.Detection): one detected object.
package org.tensorflow.lite.task.vision.detector;

import android.graphics.RectF;

/**
 * A detected object: its box in image pixels (its scored labels are not kept: nothing reads them).
 */
public final class Detection {

    private final RectF boundingBox;

    private Detection(RectF boundingBox) {
        this.boundingBox = boundingBox;
    }

    public static Detection create(RectF boundingBox) {
        return new Detection(new RectF(boundingBox));
    }

    public RectF getBoundingBox() {
        return new RectF(boundingBox);
    }
}

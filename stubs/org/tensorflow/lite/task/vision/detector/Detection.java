// Stand-in for TensorFlow Lite task library (org.tensorflow.lite.task.vision.detector.Detection): one detected object.
package org.tensorflow.lite.task.vision.detector;

import android.graphics.RectF;

import org.tensorflow.lite.support.label.Category;

import java.util.Collections;
import java.util.List;

/**
 * A detected object: its box in image pixels and its scored labels.
 */
public final class Detection {

    private final RectF boundingBox;
    private final List<Category> categories;

    private Detection(RectF boundingBox, List<Category> categories) {
        this.boundingBox = boundingBox;
        this.categories = categories;
    }

    public static Detection create(RectF boundingBox, List<Category> categories) {
        return new Detection(new RectF(boundingBox), Collections.unmodifiableList(categories));
    }

    public RectF getBoundingBox() {
        return new RectF(boundingBox);
    }

    public List<Category> getCategories() {
        return categories;
    }
}

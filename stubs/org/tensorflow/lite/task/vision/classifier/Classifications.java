// Stand-in for TensorFlow Lite task library (org.tensorflow.lite.task.vision.classifier.Classifications): the labels of one classifier head.
package org.tensorflow.lite.task.vision.classifier;

import org.tensorflow.lite.support.label.Category;

import java.util.Collections;
import java.util.List;

/**
 * The scored labels of one classifier head, best first.
 */
public final class Classifications {

    private final List<Category> categories;

    private Classifications(List<Category> categories) {
        this.categories = categories;
    }

    public static Classifications create(List<Category> categories) {
        return new Classifications(Collections.unmodifiableList(categories));
    }

    public List<Category> getCategories() {
        return categories;
    }
}

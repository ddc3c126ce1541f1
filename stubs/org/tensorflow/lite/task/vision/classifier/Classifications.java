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
    private final int headIndex;

    private Classifications(List<Category> categories, int headIndex) {
        this.categories = categories;
        this.headIndex = headIndex;
    }

    public static Classifications create(List<Category> categories, int headIndex) {
        return new Classifications(Collections.unmodifiableList(categories), headIndex);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public int getHeadIndex() {
        return headIndex;
    }
}

// Stand-in for TensorFlow Lite support (org.tensorflow.lite.support.label.Category): one scored label.
package org.tensorflow.lite.support.label;

/**
 * A label's score (the label itself is not kept: nothing reads it).
 */
public final class Category {

    private final float score;

    public Category(float score) {
        this.score = score;
    }

    public float getScore() {
        return score;
    }
}

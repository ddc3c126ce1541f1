// Stand-in for TensorFlow Lite support (org.tensorflow.lite.support.label.Category): one scored label.
package org.tensorflow.lite.support.label;

/**
 * A label with its score.
 */
public final class Category {

    private final String label;
    private final String displayName;
    private final float score;
    private final int index;

    public Category(String label, float score) {
        this(label, label, score, -1);
    }

    private Category(String label, String displayName, float score, int index) {
        this.label = label;
        this.displayName = displayName;
        this.score = score;
        this.index = index;
    }

    public static Category create(String label, String displayName, float score, int index) {
        return new Category(label, displayName, score, index);
    }

    public String getLabel() {
        return label;
    }

    public String getDisplayName() {
        return displayName;
    }

    public float getScore() {
        return score;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "<Category \"" + label + "\" (displayName=" + displayName + " score=" + score + " index=" + index + ")>";
    }
}

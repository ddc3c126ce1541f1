package de.valvidex.core.capture;

/**
 * Size of the captured frames; -1 until the first camera frame fixes it.
 */
public class TargetSize {

    public int targetWidth;
    public int targetHeight;

    /**
     * A size taken from the first frame.
     */
    public TargetSize() {
        this(-1, -1);
    }

    public TargetSize(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }
}

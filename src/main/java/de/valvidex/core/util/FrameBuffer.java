package de.valvidex.core.util;

/**
 * Reusable pixel array for frame conversions, so a stream of same-sized frames does not allocate
 * one array per frame.
 */
public class FrameBuffer {

    private int[] pixels = new int[0];

    /**
     * Returns an array of at least size entries; its content is left over from earlier frames.
     */
    public synchronized int[] pixels(int size) {
        if (pixels.length < size) {
            pixels = new int[size];
        }
        return pixels;
    }
}

package de.valvidex.core.data;

import android.graphics.Bitmap;

/**
 * Image settings of the capture: brings bitmaps to the size the capture works with.
 */
public class CaptureSession {

    /**
     * Scales the bitmap to the given size (height first).
     *
     * @return the scaled bitmap, or null when there is no bitmap or the size is not positive
     */
    public BitmapHolder resize(BitmapHolder source, int height, int width) {
        if (source == null || source.bitmap == null || height <= 0 || width <= 0) {
            return null;
        }
        Bitmap bitmap = source.bitmap;
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return source;
        }
        return new BitmapHolder(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }
}

// Stand-in for TensorFlow Lite support (org.tensorflow.lite.support.image.TensorImage): an image given to a model.
package org.tensorflow.lite.support.image;

import android.graphics.Bitmap;

/**
 * An image for the task models, kept as an ARGB bitmap.
 */
public class TensorImage {

    private final Bitmap bitmap;

    private TensorImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static TensorImage fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap is null");
        }
        return new TensorImage(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}

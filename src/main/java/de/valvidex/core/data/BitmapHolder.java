package de.valvidex.core.data;

import android.graphics.Bitmap;

/**
 * Carries a bitmap between the frame conversion steps; the bitmap is null when a conversion had
 * nothing to give.
 */
public class BitmapHolder {

    public final Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

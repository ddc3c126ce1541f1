package de.valvidex.core.data;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns captured camera frames into images: NV21 (or luminance-only) bytes to a bitmap, and a
 * bitmap to JPEG bytes.
 */
public class ImageProcessor {

    /**
     * The conversion needs nothing from the context; callers pass the one they run in.
     */
    public ImageProcessor(Context context) {
    }

    /**
     * Converts a frame of the given size to an ARGB bitmap. A full NV21 frame (width * height
     * luminance bytes followed by interleaved V/U bytes at half resolution) gives a colour image;
     * luminance bytes alone give a grey image.
     */
    public Bitmap convertFrame(byte[] data, int width, int height) {
        int frameSize = width * height;
        boolean hasChroma = data.length >= frameSize + 2 * ((width + 1) / 2) * ((height + 1) / 2);
        int[] pixels = new int[frameSize];
        for (int row = 0; row < height; row++) {
            int uvRow = frameSize + (row >> 1) * (((width + 1) / 2) * 2);
            for (int col = 0; col < width; col++) {
                int y = data[row * width + col] & 0xff;
                if (!hasChroma) {
                    pixels[row * width + col] = 0xff000000 | (y << 16) | (y << 8) | y;
                    continue;
                }
                int uvIndex = uvRow + (col & ~1);
                int v = (data[uvIndex] & 0xff) - 128;
                int u = (data[uvIndex + 1] & 0xff) - 128;
                // BT.601 full-range YUV to RGB.
                int r = clamp(y + (int) (1.402f * v));
                int g = clamp(y - (int) (0.344136f * u + 0.714136f * v));
                int b = clamp(y + (int) (1.772f * u));
                pixels[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Encodes the bitmap as JPEG at the given quality (0-100).
     */
    public byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}

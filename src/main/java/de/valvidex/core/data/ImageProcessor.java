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
     * Converts a frame of the given size to an ARGB bitmap (see toBitmap).
     */
    public Bitmap convertFrame(byte[] data, int width, int height) {
        return toBitmap(data, width, height, new int[width * height]);
    }

    /**
     * Converts a frame of the given size to an ARGB bitmap, using pixels (at least width * height
     * entries) as work space. A full NV21 frame (width * height luminance bytes followed by
     * interleaved V/U bytes at half resolution) gives a colour image; luminance bytes alone give a
     * grey image. The formula is the inverse of the RGB to YUV one of the capture's frames
     * (ImageAnalyzer.BitmapFrameConverter.deliverBitmap).
     */
    public static Bitmap toBitmap(byte[] data, int width, int height, int[] pixels) {
        int frameSize = width * height;
        boolean hasChroma = data.length >= frameSize + 2 * ((width + 1) / 2) * ((height + 1) / 2);
        for (int row = 0; row < height; row++) {
            int uvRow = frameSize + (row >> 1) * (((width + 1) / 2) * 2);
            for (int col = 0; col < width; col++) {
                int y = Math.max((data[row * width + col] & 0xff) - 16, 0);
                int v = 0;
                int u = 0;
                if (hasChroma) {
                    int uvIndex = uvRow + (col & ~1);
                    v = (data[uvIndex] & 0xff) - 128;
                    u = (data[uvIndex + 1] & 0xff) - 128;
                }
                int r = clamp((298 * y + 409 * v + 128) >> 8);
                int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * y + 516 * u + 128) >> 8);
                pixels[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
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

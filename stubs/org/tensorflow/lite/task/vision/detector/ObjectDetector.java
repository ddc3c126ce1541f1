// Stand-in for TensorFlow Lite task library (org.tensorflow.lite.task.vision.detector.ObjectDetector): finds objects in an image.
// The stand-in finds one object: the box of the pixels clearly brighter than the image's border.
package org.tensorflow.lite.task.vision.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.task.core.BaseTaskApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Object detector. Its one detection covers the box of the pixels brighter than the
 * border's mean luminance by more than BRIGHTER_BY; the score is the share of bright pixels in
 * that box, so a solid card scores near 1 and scattered bright specks score low.
 */
public final class ObjectDetector extends BaseTaskApi {

    /**
     * How much brighter than the border a pixel must be to count as the object: more than the
     * tint (about 29) of a frame's last 2x2 block, whose final chroma byte the analyzer leaves out.
     */
    public static final int BRIGHTER_BY = 40;

    private ObjectDetector(ObjectDetectorOptions options) {
        super(options);
    }

    public static ObjectDetector createFromFileAndOptions(Context context, String modelPath, ObjectDetectorOptions options) throws IOException {
        checkModel(context, modelPath);
        return new ObjectDetector(options);
    }

    /**
     * The detection scoring at least the threshold, if any.
     */
    public List<Detection> detect(TensorImage image) {
        checkNotClosed();
        Bitmap bitmap = image.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        List<Detection> results = new ArrayList<>();
        if (width < 3 || height < 3) {
            return results;
        }
        int[] lum = luminance(bitmap);

        long borderSum = 0;
        int borderCount = 0;
        for (int i = 0; i < width; i++) {
            borderSum += lum[i] + lum[(height - 1) * width + i];
            borderCount += 2;
        }
        for (int j = 1; j < height - 1; j++) {
            borderSum += lum[j * width] + lum[j * width + width - 1];
            borderCount += 2;
        }
        int threshold = (int) (borderSum / borderCount) + BRIGHTER_BY;

        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        int bright = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                if (lum[j * width + i] > threshold) {
                    bright++;
                    left = Math.min(left, i);
                    right = Math.max(right, i);
                    top = Math.min(top, j);
                    bottom = Math.max(bottom, j);
                }
            }
        }
        if (bright == 0) {
            return results;
        }
        float score = bright / (float) ((right - left + 1) * (bottom - top + 1));
        if (score < options.scoreThreshold) {
            return results;
        }
        results.add(Detection.create(new RectF(left, top, right + 1, bottom + 1)));
        return results;
    }

    /**
     * Options of the detector.
     */
    public static final class ObjectDetectorOptions extends TaskOptions {
        private ObjectDetectorOptions(OptionsBuilder<ObjectDetectorOptions> builder) {
            super(builder);
        }

        public static OptionsBuilder<ObjectDetectorOptions> builder() {
            return new OptionsBuilder<>(ObjectDetectorOptions::new);
        }
    }
}

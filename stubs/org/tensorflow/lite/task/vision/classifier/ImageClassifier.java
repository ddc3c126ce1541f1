// Stand-in for TensorFlow Lite task library (org.tensorflow.lite.task.vision.classifier.ImageClassifier): classifies an image region.
// The stand-in scores the region's contrast: how much its edge stands out from what surrounds it.
package org.tensorflow.lite.task.vision.classifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.label.Category;
import org.tensorflow.lite.task.core.BaseTaskApi;
import org.tensorflow.lite.task.core.vision.ImageProcessingOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Image classifier with one head and one category ("sharp"). Its score is the mean luminance step
 * (0..1) across the region's edge, from EDGE_OFFSET pixels inside to EDGE_OFFSET pixels outside:
 * a sharp, well-lit card on a dark ground scores high, a faint or blurred one low. Categories under
 * the score threshold are left out, as with a real model.
 */
public final class ImageClassifier extends BaseTaskApi {

    /** Distance from the region's edge at which inside and outside are sampled. */
    public static final int EDGE_OFFSET = 3;

    private ImageClassifier(ImageClassifierOptions options) {
        super(options);
    }

    public static ImageClassifier createFromFileAndOptions(Context context, String modelPath, ImageClassifierOptions options) throws IOException {
        checkModel(context, modelPath);
        return new ImageClassifier(options);
    }

    /**
     * Classifies the region of interest (the whole image when none is set).
     */
    public List<Classifications> classify(TensorImage image, ImageProcessingOptions imageProcessingOptions) {
        checkNotClosed();
        Bitmap bitmap = image.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Rect roi = imageProcessingOptions.getRoi();
        if (roi == null) {
            roi = new Rect(0, 0, width, height);
        }
        if (!roi.intersect(0, 0, width, height)) {
            throw new IllegalArgumentException("The region of interest lies outside the image.");
        }
        int[] lum = luminance(bitmap);

        long stepSum = 0;
        int samples = 0;
        int d = EDGE_OFFSET;
        int last = roi.bottom - 1;
        int lastCol = roi.right - 1;
        for (int i = roi.left; i < roi.right; i++) {
            // top and bottom edges
            if (roi.top - d >= 0 && roi.top + d < height) {
                stepSum += Math.abs(lum[(roi.top + d) * width + i] - lum[(roi.top - d) * width + i]);
                samples++;
            }
            if (last + d < height && last - d >= 0) {
                stepSum += Math.abs(lum[(last - d) * width + i] - lum[(last + d) * width + i]);
                samples++;
            }
        }
        for (int j = roi.top; j < roi.bottom; j++) {
            // left and right edges
            if (roi.left - d >= 0 && roi.left + d < width) {
                stepSum += Math.abs(lum[j * width + roi.left + d] - lum[j * width + roi.left - d]);
                samples++;
            }
            if (lastCol + d < width && lastCol - d >= 0) {
                stepSum += Math.abs(lum[j * width + lastCol - d] - lum[j * width + lastCol + d]);
                samples++;
            }
        }
        float score = samples == 0 ? 0f : stepSum / (255f * samples);

        List<Category> categories = new ArrayList<>();
        if (score >= options.scoreThreshold) {
            categories.add(new Category(score));
        }
        return Collections.singletonList(Classifications.create(categories));
    }

    /**
     * Options of the classifier.
     */
    public static final class ImageClassifierOptions extends TaskOptions {
        private ImageClassifierOptions(OptionsBuilder<ImageClassifierOptions> builder) {
            super(builder);
        }

        public static OptionsBuilder<ImageClassifierOptions> builder() {
            return new OptionsBuilder<>(ImageClassifierOptions::new);
        }
    }
}

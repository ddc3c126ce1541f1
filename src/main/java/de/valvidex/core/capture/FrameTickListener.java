/*
 * Drives periodic screen grabs: each ticker tick asks the converter's target activity for a bitmap
 * at the analyzer's target size, handed back to the converter, and finishing the ticker clears the
 * converter's frameSink.
 */
package de.valvidex.core.capture;

import de.valvidex.core.ui.IDnowActivity;
import de.valvidex.core.util.FrameTicker;

public class FrameTickListener implements FrameTicker.Listener {

    public final ImageAnalyzer.BitmapFrameConverter processor;

    public FrameTickListener(ImageAnalyzer.BitmapFrameConverter processor) {
        this.processor = processor;
    }

    @Override
    public void onTick(long timestamp) {
        // Ticks are skipped while either target dimension is still -1 (not yet set); the call
        // passes height before width.
        if (processor.target != null &&
                processor.analyzer.target.targetWidth != -1 &&
                processor.analyzer.target.targetHeight != -1
        ) {
            ((IDnowActivity) processor.target).requestBitmap(processor, processor.analyzer.target.targetHeight, processor.analyzer.target.targetWidth);
        }
    }

    @Override
    public void onFinished() {
        processor.frameSink = null;
    }
}

package de.valvidex.core.ui.main;

import android.os.SystemClock;
import android.widget.ProgressBar;

/**
 * Runs on its own thread and fills the security-feature progress bar of a DocumentCaptureFragment
 * over the configured timeout: the bar's maximum is twice the timeout in milliseconds, so the
 * progress is twice the time passed. Ends when the bar is full or the fragment's view is gone.
 */
public class ProgressUpdater implements Runnable {

    /** Time between two updates of the bar. */
    private static final long STEP_MILLIS = 50L;

    public final DocumentCaptureFragment fragment;

    public ProgressUpdater(DocumentCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        long start = SystemClock.uptimeMillis();
        while (true) {
            // The field is cleared in onDestroyView.
            ProgressBar bar = fragment.progressBar;
            if (bar == null) {
                return;
            }
            int progress = (int) Math.min(bar.getMax(), (SystemClock.uptimeMillis() - start) * 2);
            // ProgressBar takes progress from any thread and redraws on its own.
            bar.setProgress(progress);
            if (progress >= bar.getMax()) {
                return;
            }
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}

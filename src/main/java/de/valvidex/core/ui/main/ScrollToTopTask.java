package de.valvidex.core.ui.main;

/**
 * Scrolls the intro list back to its first item.
 */
public class ScrollToTopTask implements Runnable {

    public final IntroController fragment;
    public final boolean smooth;

    public ScrollToTopTask(IntroController fragment, boolean smooth) {
        this.fragment = fragment;
        this.smooth = smooth;
    }

    /**
     * Does nothing once the fragment's view is gone.
     */
    @Override
    public void run() {
        if (fragment.introView == null) {
            return;
        }
        if (smooth) {
            fragment.introView.smoothScrollToPosition(0);
        } else {
            fragment.introView.scrollToPosition(0);
        }
    }
}

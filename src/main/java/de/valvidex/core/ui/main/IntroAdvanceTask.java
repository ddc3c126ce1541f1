package de.valvidex.core.ui.main;

/**
 * Shows the next intro item and, while items are left, posts itself again one tick later.
 */
public class IntroAdvanceTask implements Runnable {

    /**
     * Time between two intro items, in ms.
     */
    public static final long TICK = 1000;

    public final IntroController presenter;

    public IntroAdvanceTask(IntroController presenter) {
        this.presenter = presenter;
    }

    /**
     * Ends the sequence once every item is shown, or once the screen's view is gone (the next
     * step replaced the intro screen).
     */
    @Override
    public void run() {
        if (presenter.introView == null || presenter.currentIndex >= presenter.itemCount) {
            return;
        }
        presenter.showNextItem();
        if (presenter.currentIndex < presenter.itemCount) {
            presenter.introView.postDelayed(this, TICK);
        }
    }
}

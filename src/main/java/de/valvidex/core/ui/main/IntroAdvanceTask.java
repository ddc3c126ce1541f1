package de.valvidex.core.ui.main;

import de.valvidex.core.ui.IDnowActivity;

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
     * Ends the sequence one tick after the last item, telling the main ident screen, which then
     * opens its first step; or once the screen's view is gone.
     */
    @Override
    public void run() {
        if (presenter.introView == null) {
            return;
        }
        if (presenter.currentIndex >= presenter.itemCount) {
            ((IDnowActivity) presenter.requireActivity()).onIntroFinished();
            return;
        }
        presenter.showNextItem();
        presenter.introView.postDelayed(this, TICK);
    }
}

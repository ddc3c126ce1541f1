package de.valvidex.core.ui.main;

import de.valvidex.core.ui.BaseIDnowActivity;
import de.valvidex.core.ui.FragmentNavigator;

/**
 * Removes the {@link FeedbackFragment} when its display duration has passed.
 */
public class FeedbackTimeoutTask implements Runnable {

    public final FeedbackFragment fragment;

    public FeedbackTimeoutTask(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The screen may already be gone (ident ended, activity closed) when the delay runs out.
        if (fragment.isAdded()) {
            FragmentNavigator.removeFragment((BaseIDnowActivity) fragment.requireActivity(), FeedbackFragment.class);
        }
    }
}

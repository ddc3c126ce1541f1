package de.valvidex.core.ui.main;

/**
 * Replaces the liveness popup text of a {@link VerificationStepFragment} once its delay has passed
 * (the eyes-on-dot hint gives way to the head-turn hint).
 */
public class DelayedTextRunnable implements Runnable {

    public final VerificationStepFragment fragment;
    public final String text;

    public DelayedTextRunnable(VerificationStepFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        fragment.popupText.setText(text);
    }
}

/*
 * Runnable posted by IDnowQesTermsActivity.setContinueEnabled; it applies the combined terms and
 * network state to the continue button.
 */
package de.valvidex.core.ui.qes;

public class TermsButtonEnabler implements Runnable {

    public final boolean enabled;
    public final IDnowQesTermsActivity activity;

    public TermsButtonEnabler(IDnowQesTermsActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        if (activity.continueButton != null) {
            // The enabled flag is the network state, and termsAccepted is read at run time, so the
            // value reflects the latest checkbox state.
            activity.continueButton.setEnabled(activity.termsAccepted && enabled);
        }
    }
}

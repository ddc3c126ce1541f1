/*
 * Runnable posted by updateProceedButton. It enables Continue only when both consent flags and the
 * passed enabled value are true, and does nothing if the button was never assigned.
 */
package de.valvidex.core.ui.consent;

import de.valvidex.core.ui.component.IDnowPrimaryButton;

public class ProceedButtonUpdater implements Runnable{

    private final IDnowPrivacyActivity activity;
    private final boolean enabled;

    public ProceedButtonUpdater(IDnowPrivacyActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        IDnowPrimaryButton proceedButton = activity.proceedButton;
        if(proceedButton != null){
            proceedButton.setEnabled(activity.privacyChecked && activity.videoChecked && enabled);
        }
    }
}

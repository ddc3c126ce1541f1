/*
 * Reacts to the privacy checkbox changing. It logs an analytics event, stores the new state in
 * privacyChecked, and asks for Continue to be recomputed, passing the permission check result as
 * the enabled input, which ProceedButtonUpdater combines with both consent flags.
 */
package de.valvidex.core.ui.consent;

import de.valvidex.core.ui.component.IDnowLottieCheckBox;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.IDnowCommonUtils;

/**
 * Listener for checked-state changes of the privacy agreement checkbox.
 */
public class PrivacyCheckedListener implements IDnowLottieCheckBox.CheckedChangeListener {

    private final IDnowPrivacyActivity activity;

    public PrivacyCheckedListener(IDnowPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(IDnowLottieCheckBox idNowLottieCheckBox, boolean isChecked) {
        AnalyticsLogger.logEvent("TnC approval checkbox clicked");
        IDnowPrivacyActivity.setPrivacyChecked(activity, isChecked);
        IDnowPrivacyActivity.updateProceedButton(activity, IDnowCommonUtils.hasRequiredPermissions(activity));
    }
}

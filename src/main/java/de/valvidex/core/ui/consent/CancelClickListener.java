/*
 * Handles the close button on the consent screen by returning the activity to its root fragment
 * and logging a cancel event.
 */
package de.valvidex.core.ui.consent;

import android.view.View;

import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.render.ViewIds;

public class CancelClickListener implements View.OnClickListener {

    private final IDnowPrivacyActivity activity;

    public CancelClickListener(IDnowPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This is the same action and event a back press triggers when no dialog or recording
        // fragment is visible.
        activity.openRootFragment(activity, ViewIds.fragmentContainer);
        AnalyticsLogger.logEvent("TnC_Cancel Button");
    }
}

package de.valvidex.core.ui.consent;

import android.view.View;

import de.valvidex.core.ui.main.ConsentFragment;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.render.ViewIds;

/**
 * Does not cancel directly; it opens ConsentFragment, and cancellation happens only through
 * onTermsDenied.
 */
public class DenyClickListener implements View.OnClickListener {

    private final IDnowPrivacyActivity activity;

    public DenyClickListener(IDnowPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticsLogger.logEvent("I do not agree Button");
        ConsentFragment.show(activity, ViewIds.fragmentContainer, "USER_CANCELLATION_TERMS_DENIED");
    }
}

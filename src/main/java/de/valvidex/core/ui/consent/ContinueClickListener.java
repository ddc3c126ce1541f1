/*
 * Handles taps on Continue. It logs the tap and does nothing unless both consent flags are set. It
 * then either starts the main activity and finishes the consent screen, or shows an error dialog
 * when the permission check fails.
 */
package de.valvidex.core.ui.consent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.ui.IDnowActivity;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.render.StringIds;

/**
 * Click listener installed on the Continue button of the terms/consent screen
 */
public class ContinueClickListener implements View.OnClickListener {

    private final IDnowPrivacyActivity activity;

    public ContinueClickListener(IDnowPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent("TnC_Continue Button");

        // Continue is enabled only when both flags are true, so this catches a click that arrives
        // anyway. The analytics event above is still logged for it.
        if (!activity.privacyChecked || !activity.videoChecked) {
            return;
        }

        if (IDnowCommonUtils.hasRequiredPermissions(activity)) {
            // Start the SDK from the host activity if one is known
            Activity hostActivity = IDnowOrchestrator.getInstance().hostActivity;
            Intent intent = new Intent(activity, IDnowActivity.class);
            if (hostActivity != null) {
                hostActivity.startActivityForResult(intent, IDnowPrivacyActivity.RESULT_REQUEST_CODE);
            } else {
                activity.startActivityForResult(intent, IDnowPrivacyActivity.RESULT_REQUEST_CODE);
            }
            // The consent screen closes either way. When the host activity started the main
            // activity, the result goes to the host and not to this screen.
            activity.finish();
        } else {
            activity.showErrorDialog(
                    activity.getResources().getString(StringIds.networkError));
        }
    }
}

/*
 * Handles the continue tap on the terms screen. It acts only when the terms are accepted and the
 * network is reachable at the moment of the tap. It then launches IDnowActivity and finishes the
 * terms screen; when offline, it shows the no-network error instead.
 */
package de.valvidex.core.ui.qes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.ui.IDnowActivity;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.render.StringIds;

public class TermsContinueClickListener implements View.OnClickListener {

    public final IDnowQesTermsActivity activity;

    public TermsContinueClickListener(IDnowQesTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AnalyticsLogger.logEvent("TnC_Continue Button");
        // A tap with the terms unaccepted is ignored silently, apart from the analytics event
        // above.
        if (activity.termsAccepted) {
            // The network is checked again at tap time, because the button may still be enabled if
            // connectivity dropped before the callback's post ran.
            if (IDnowCommonUtils.isNetworkAvailable(activity)) {
                final Activity mainActivity =
                    IDnowOrchestrator.getInstance().hostActivity;
                final Intent intent = new Intent(activity, IDnowActivity.class);
                // Starting from the host activity sends the result there; otherwise the terms
                // activity starts it. The terms screen finishes right after.
                if (mainActivity != null) {
                    mainActivity.startActivityForResult(intent, IDnowQesTermsActivity.NO_RESULT);
                } else {
                    activity.startActivityForResult(intent, IDnowQesTermsActivity.NO_RESULT);
                }
                activity.finish();
            } else {
                activity.showErrorDialog(activity.getResources().getString(StringIds.noNetworkConnection));
            }

        }
    }
}

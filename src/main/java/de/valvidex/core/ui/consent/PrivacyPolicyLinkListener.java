/*
 * Opens the privacy policy on a tap. It reads the link from its localized string key, logs an
 * analytics event, and passes the link together with the consent activity to ResultStore.openLink.
 */
package de.valvidex.core.ui.consent;

import android.view.View;

import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.ResultStore;
import de.valvidex.core.util.Strings;

public class PrivacyPolicyLinkListener implements View.OnClickListener {

    private final IDnowPrivacyActivity activity;

    public PrivacyPolicyLinkListener(IDnowPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String privacyLink = Strings.get("idnow.platform.consent.privacyPolicy.link");
        AnalyticsLogger.logEvent("Privacy Policy link");
        ResultStore.openLink(activity, privacyLink);
    }
}

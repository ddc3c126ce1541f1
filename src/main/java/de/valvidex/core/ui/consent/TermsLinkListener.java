/*
 * Opens the terms and conditions on a tap. It reads the link from its localized string key, logs
 * an analytics event, and passes the link with the consent activity to ResultStore.openLink.
 */
package de.valvidex.core.ui.consent;

import android.view.View;

import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.ResultStore;
import de.valvidex.core.util.Strings;

public class TermsLinkListener implements View.OnClickListener {

    private final IDnowPrivacyActivity activity;

    public TermsLinkListener(IDnowPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String termsLink = Strings.get("idnow.platform.consent.terms.link");
        AnalyticsLogger.logEvent("Terms and Conditions Link");
        ResultStore.openLink(activity, termsLink);
    }
}

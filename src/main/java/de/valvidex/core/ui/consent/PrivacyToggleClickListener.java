/*
 * Makes a tap on the consent message text flip the privacy checkbox held by the consent activity.
 */
package de.valvidex.core.ui.consent;

import android.view.View;

public class PrivacyToggleClickListener implements View.OnClickListener {

    private final IDnowPrivacyActivity activity;

    public PrivacyToggleClickListener(IDnowPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.privacyCheckBox.toggle();
    }
}

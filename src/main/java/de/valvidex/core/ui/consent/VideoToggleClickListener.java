/*
 * Makes a tap on the video consent text flip the video checkbox held by the consent activity.
 */
package de.valvidex.core.ui.consent;

import android.view.View;

public class VideoToggleClickListener implements View.OnClickListener {

    private final IDnowPrivacyActivity activity;

    public VideoToggleClickListener(IDnowPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.videoCheckBox.toggle();
    }
}

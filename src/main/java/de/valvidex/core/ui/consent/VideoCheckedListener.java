/*
 * Reacts to the video consent checkbox changing. It stores the state in videoChecked and asks for
 * Continue to be recomputed, using the permission check as the enabled input. Unlike the privacy
 * listener, it logs no analytics event.
 */
package de.valvidex.core.ui.consent;

import de.valvidex.core.ui.component.IDnowLottieCheckBox;
import de.valvidex.core.util.IDnowCommonUtils;

/**
 * Listener for checked-state changes of the video consent checkbox.
 */
public class VideoCheckedListener implements IDnowLottieCheckBox.CheckedChangeListener {

    private final IDnowPrivacyActivity activity;

    public VideoCheckedListener(IDnowPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(IDnowLottieCheckBox idNowLottieCheckBox, boolean isChecked) {
        IDnowPrivacyActivity.setVideoChecked(activity, isChecked);
        IDnowPrivacyActivity.updateProceedButton(activity, IDnowCommonUtils.hasRequiredPermissions(activity));
    }
}

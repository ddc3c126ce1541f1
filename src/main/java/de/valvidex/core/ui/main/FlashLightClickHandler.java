package de.valvidex.core.ui.main;

import android.view.View;

import de.valvidex.core.ui.component.IDnowLottieFlashLight;
import de.valvidex.core.util.AnalyticsLogger;

/**
 * Switches the torch control of a DocumentCaptureFragment between on and off when it is tapped.
 */
public class FlashLightClickHandler implements View.OnClickListener {

    public final DocumentCaptureFragment fragment;

    public FlashLightClickHandler(DocumentCaptureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The field is cleared with the fragment's view.
        IDnowLottieFlashLight flashLight = fragment.flashLight;
        if (flashLight == null) {
            return;
        }
        if (flashLight.isFlashOn()) {
            flashLight.showFlashOff();
            AnalyticsLogger.logEvent("Flashlight off");
        } else {
            flashLight.showFlashOn();
            AnalyticsLogger.logEvent("Flashlight on");
        }
    }
}

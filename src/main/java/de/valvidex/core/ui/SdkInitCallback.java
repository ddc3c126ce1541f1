/*
 * Handles the FaceTec SDK initialization result. On success it logs an analytics event and enables
 * the activity's primary button on the UI thread; on failure nothing happens.
 */
package de.valvidex.core.ui;

import com.facetec.sdk.FaceTecSDK;

import de.valvidex.core.util.AnalyticsLogger;

public class SdkInitCallback extends FaceTecSDK.InitializeCallback {
    public final IDnowActivity activity;

    @Override
    public void onCompletion(boolean successful) {
        if (successful) {
            AnalyticsLogger.logEvent("Video_selfie initialized");
            activity.runOnUiThread(
                    new EnableButtonTask(activity));
        }
    }

    public SdkInitCallback(IDnowActivity activity) {
        this.activity = activity;
    }
}

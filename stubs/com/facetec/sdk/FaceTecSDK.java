// Stand-in for the FaceTec SDK (face liveness, not served here): only its initialisation, as
// called. The SDK checks its licence before it runs; that check stays in force and cannot pass
// here, so every initialisation is refused.
package com.facetec.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class FaceTecSDK {

    /**
     * Told on the main thread whether the SDK could be initialised.
     */
    public abstract static class InitializeCallback {
        public abstract void onCompletion(boolean successful);
    }

    private FaceTecSDK() {
    }

    /**
     * Checks the licence of the device key and reports the outcome to the callback. No licence
     * can be validated here, so the outcome is always a refusal.
     */
    public static void initializeInDevelopmentMode(Context context, String deviceKeyIdentifier,
                                                   String faceScanEncryptionKey, InitializeCallback callback) {
        final boolean licensed = false;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompletion(licensed));
    }
}

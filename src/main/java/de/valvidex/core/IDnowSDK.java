package de.valvidex.core;

import android.app.Activity;

import de.valvidex.core.dto.AppSession;

/**
 * Entry of the SDK for the host app: initialise with the host activity, then start an ident with
 * its token; the outcome arrives at the listener.
 */
public class IDnowSDK {

    /**
     * Receives the end of an ident, once, on the main thread.
     */
    public interface IDnowResultListener {
        void onIdentResult(IDnowResult result);
    }

    private static final IDnowSDK INSTANCE = new IDnowSDK();

    public static IDnowSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Activity activity, IDnowConfig config) {
        IDnowOrchestrator.getInstance().initialize(activity, config);
    }

    public void startIdent(String token, IDnowResultListener listener) {
        IDnowOrchestrator.getInstance().startIdent(token, listener);
    }

    /**
     * Whether the running session is a unified ident (close offers an alternative method).
     */
    public static boolean isUnifiedIdent() {
        return AppSession.getInstance().unifiedIdent;
    }
}

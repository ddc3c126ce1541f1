package de.valvidex.core.util;

import android.util.Log;

import com.fintecsystems.xs2awizard.components.XS2AWizardError;

/**
 * Reports errors of the bank transfer wizard to the log, with whether the wizard can recover
 * from them.
 */
public class ErrorReporter {
    public static final String TAG = "IdentErrors";

    /**
     * The message is completed with the error's recoverable flag.
     */
    public static void report(XS2AWizardError error, StringBuilder message) {
        Log.e(TAG, message.append(error.isRecoverable()).toString());
    }
}

package de.valvidex.core.util;

import android.util.Log;

/**
 * The SDK's log, written to the Android log under one tag.
 */
public class Logger {
    public static final String TAG = "IdentSDK";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}

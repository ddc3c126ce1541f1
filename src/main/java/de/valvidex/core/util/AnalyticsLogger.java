package de.valvidex.core.util;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import de.valvidex.ai.websocket.SessionState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Usage analytics: events, values and timed events (started and ended by name), written to the
 * log under the name of the attached screen while enabled.
 */
public class AnalyticsLogger {
    public static final String TAG = "IdentAnalytics";
    public static final AtomicBoolean enabled = new AtomicBoolean(true);

    private static final Map<String, Long> timedEvents = new ConcurrentHashMap<>();
    private static volatile String screen = "";

    /**
     * Events logged from now on carry the activity's name.
     */
    public static void attach(Activity activity) {
        screen = activity.getClass().getSimpleName();
    }

    public static void detach() {
        screen = "";
    }

    public static void logEvent(String name) {
        write("event", name);
    }

    public static void logValue(String name, String value) {
        write("value", name + " = " + value);
    }

    public static void startTimedEvent(String name) {
        timedEvents.put(name, SystemClock.elapsedRealtime());
        write("start", name);
    }

    /**
     * Logs the time since the event of that name started; an event never started is ignored.
     */
    public static void endTimedEvent(String name) {
        Long start = timedEvents.remove(name);
        if (start != null) {
            write("end", name + " after " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }

    /**
     * The timed-event name of a document step screen: its state and fragment type.
     */
    public static String screenName(SessionState state, int fragmentType) {
        String kind;
        switch (fragmentType) {
            case 3: kind = "verifying"; break;
            case 10: kind = "instruction"; break;
            case 11: kind = "capture"; break;
            case 12: kind = "success"; break;
            default: kind = "type " + fragmentType; break;
        }
        return "TS_" + state + " " + kind + " screen";
    }

    /**
     * The event name of the close button on the step of that state.
     */
    public static String closeEventName(SessionState state) {
        return state + "_Close Button";
    }

    private static void write(String kind, String text) {
        if (enabled.get()) {
            Log.i(TAG, (screen.isEmpty() ? "" : screen + ": ") + kind + ": " + text);
        }
    }
}

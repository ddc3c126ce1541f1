package de.valvidex.core.util;

/**
 * The countdown of a screen's auto-continue: runs the given time, ticking at the interval, then
 * finishes.
 */
public class CountdownTimer extends TickTimer {

    public CountdownTimer(long millisInFuture, long interval, TickTimer.Listener listener) {
        super(millisInFuture, interval, listener);
    }
}

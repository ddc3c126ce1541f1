package de.valvidex.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main thread: tells its listener the time left at every interval and once more
 * when the time is up.
 */
public abstract class TickTimer implements Timer {

    /**
     * Receives the ticks and the end of a TickTimer, on the main thread.
     */
    public interface Listener {
        /**
         * @param timeLeft milliseconds still to run
         */
        void onTick(long timeLeft);

        void onFinish();
    }

    public final long millisInFuture;
    public final long interval;
    public final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;
    private boolean cancelled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (TickTimer.this) {
                if (cancelled) {
                    return;
                }
                long left = endTime - SystemClock.uptimeMillis();
                if (left <= 0) {
                    cancelled = true;
                    listener.onFinish();
                    return;
                }
                listener.onTick(left);
                // The last wait is shortened so the finish comes on time.
                handler.postDelayed(this, Math.min(interval, left));
            }
        }
    };

    protected TickTimer(long millisInFuture, long interval, Listener listener) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
        this.listener = listener;
    }

    /**
     * Starts counting from the full time; the first tick comes right away.
     */
    public synchronized TickTimer start() {
        cancelled = false;
        endTime = SystemClock.uptimeMillis() + millisInFuture;
        handler.removeCallbacks(tick);
        handler.post(tick);
        return this;
    }

    /**
     * True once the timer was stopped or has finished.
     */
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    /**
     * Stops the timer; nothing more is reported after this.
     */
    public synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }
}

package de.valvidex.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Ticks on the main thread at a fixed interval until stopped or until its duration has passed,
 * then tells its listener it has finished.
 */
public class FrameTicker {

    /**
     * Receives the ticks.
     */
    public interface Listener {
        void onTick(long timestamp);

        void onFinished();
    }

    public final long intervalMillis;
    /** Total ticking time; 0 or less ticks until stop is called. */
    public final long durationMillis;
    public final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (durationMillis > 0 && now >= endTime) {
                stop();
                return;
            }
            listener.onTick(System.currentTimeMillis());
            handler.postDelayed(this, intervalMillis);
        }
    };

    public FrameTicker(long intervalMillis, long durationMillis, Listener listener) {
        this.intervalMillis = intervalMillis;
        this.durationMillis = durationMillis;
        this.listener = listener;
    }

    /**
     * Starts ticking; the first tick comes right away.
     */
    public synchronized FrameTicker start() {
        if (!running) {
            running = true;
            endTime = SystemClock.uptimeMillis() + durationMillis;
            handler.post(tick);
        }
        return this;
    }

    /**
     * Stops ticking and tells the listener, once.
     */
    public synchronized void stop() {
        if (running) {
            running = false;
            handler.removeCallbacks(tick);
            listener.onFinished();
        }
    }

    public synchronized boolean isRunning() {
        return running;
    }
}

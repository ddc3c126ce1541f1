package de.valvidex.core.util;

/**
 * Ticks on the main thread at a fixed interval until its duration has passed, then tells its
 * listener it has finished; cancel ends it early without telling.
 */
public class FrameTicker extends TickTimer {

    /**
     * Receives the ticks.
     */
    public interface Listener {
        void onTick(long timestamp);

        void onFinished();
    }

    public FrameTicker(long intervalMillis, long durationMillis, Listener listener) {
        super(durationMillis, intervalMillis, new TickTimer.Listener() {
            @Override
            public void onTick(long timeLeft) {
                listener.onTick(System.currentTimeMillis());
            }

            @Override
            public void onFinish() {
                listener.onFinished();
            }
        });
    }
}

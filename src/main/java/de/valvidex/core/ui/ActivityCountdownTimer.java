/*
 * Waits for the activity's WebSocket send queue to drain before completing the activity with a
 * message. On finish with a null socket or an empty queue, it completes at once. Otherwise it
 * starts one more 500 ms timer, and the activity's retryScheduled flag makes that second finish
 * complete whatever the queue holds.
 */
package de.valvidex.core.ui;

import android.os.CountDownTimer;

import de.valvidex.core.network.NetworkConnection;
import de.valvidex.core.network.WebSocketConnection;

import okhttp3.WebSocket;

public class ActivityCountdownTimer extends CountDownTimer {
    public final IDnowActivity activity;
    public final String message;

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        NetworkConnection networkConnection = activity.networkConnection;

        if (networkConnection != null) {
            final WebSocket socket = ((WebSocketConnection) networkConnection).webSocket;
            long queueSize = socket == null ? 0L : socket.queueSize();

            if (queueSize == 0L) {
                activity.completeWithMessage(message);
                return;
            }
        }

        // Data still pending: wait once more before completing
        if (!activity.retryScheduled) {
            // The flag is set before the new timer starts, so that timer's finish takes the else
            // branch. The new timer is stored on the activity in place of this one.
            IDnowActivity.setRetryScheduled(activity, true);
            (activity.countdownTimer = new ActivityCountdownTimer(activity, 500L, 1000L, message)).start();
        } else {
            activity.completeWithMessage(message);
        }
    }

    public ActivityCountdownTimer(IDnowActivity activity, long millisInFuture, long countDownInterval, String message) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.message = message;
    }
}

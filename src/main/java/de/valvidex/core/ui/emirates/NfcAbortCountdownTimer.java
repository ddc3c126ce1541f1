/*
 * Completes an abort begun by IDnowEmiratesNfcActivity: when the countdown ends, it checks the web
 * socket for outgoing data still queued, at most once starts another 500 ms round, then reports
 * CANCELLED with the stored reason to the orchestrator. The activity's abortInProgress and
 * abortTimer fields are the shared state that limits the retry and lets onDestroy cancel the
 * newest timer.
 */
package de.valvidex.core.ui.emirates;

import android.os.CountDownTimer;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowResult;
import de.valvidex.core.network.NetworkConnection;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.render.ViewIds;

import okhttp3.WebSocket;

public class NfcAbortCountdownTimer extends CountDownTimer {
    public final IDnowEmiratesNfcActivity activity;
    public final String reason;

    public NfcAbortCountdownTimer(IDnowEmiratesNfcActivity activity, long millisInFuture, long countDownInterval, String reason) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.reason = reason;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        NetworkConnection connection = IDnowOrchestrator.getInstance().connection;
        // Without a connection, or while data is still queued, wait one more round (only once)
        boolean requestInProcess = true;
        if (connection != null) {
            WebSocket socket = ((WebSocketConnection) connection).webSocket;
            // A null socket counts as 0, meaning nothing pending. Any non-zero value counts
            // as in process.
            requestInProcess = (socket == null ? 0L : socket.queueSize()) != 0L;
        }
        // Example: bytes still queued at about 500 ms set the flag and reschedule; at about 1000
        // ms the flag forces the finish branch even if data remains.
        if (requestInProcess && !activity.abortInProgress) {
            activity.abortInProgress = true;
            activity.abortTimer = new NfcAbortCountdownTimer(activity, 500L, 1000L, reason);
            activity.abortTimer.start();
        } else {
            IDnowOrchestrator.getInstance().setCancellationReason(reason);
            IDnowResult result = new IDnowResult(IDnowResult.ResultType.CANCELLED, reason);
            IDnowOrchestrator.getInstance().finishWithResult(activity, ViewIds.fragmentContainer, reason, result);
        }
    }
}

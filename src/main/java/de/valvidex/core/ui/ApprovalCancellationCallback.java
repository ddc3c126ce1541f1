/*
 * Cancellation callback that, when the document count is insufficient, cancels the activity with a
 * fixed reason code and then resets the shared static cancellationInProgress flag to false.
 */
package de.valvidex.core.ui;

import de.valvidex.core.util.IDnowCommonUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class ApprovalCancellationCallback implements IDnowCommonUtils.CancellationCallback{
    public final IDnowActivity activity;
    public AtomicInteger counter;

    @Override
    public void onDocumentCountInsufficient() {
        activity.cancelWithReason("APP_CANCELLATION_APPROVAL_PHRASE_INSUFFICIENT_DOCUMENT_COUNT");
        IDnowActivity.cancellationInProgress.set(false);
    }

    public ApprovalCancellationCallback(IDnowActivity activity) {
        this.activity = activity;
        counter = new AtomicInteger(0);
    }
}

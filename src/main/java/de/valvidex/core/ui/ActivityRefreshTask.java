/*
 * Runnable that calls refresh on the given activity, for posting that call to another thread or
 * handler.
 */
package de.valvidex.core.ui;

public class ActivityRefreshTask implements Runnable {
    public final IDnowActivity activity;

    @Override
    public void run() {
        activity.refresh();
    }

    public ActivityRefreshTask(IDnowActivity activity) {
        this.activity = activity;
    }
}

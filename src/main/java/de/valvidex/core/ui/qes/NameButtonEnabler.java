/*
 * Runnable posted to the UI thread by the name screen's network callback; it sets the confirm
 * button's enabled state to the captured flag.
 */
package de.valvidex.core.ui.qes;

public class NameButtonEnabler implements Runnable {

    public final boolean enabled;
    public final IDnowQesNameConfirmingActivity activity;

    public NameButtonEnabler(IDnowQesNameConfirmingActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // Guards against the button not yet being looked up.
        if (activity.confirmButton != null) {
            activity.confirmButton.setEnabled(enabled);
        }
    }
}

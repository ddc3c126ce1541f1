/*
 * Re-enables the primary button of the activity's action fragment, doing nothing when the fragment
 * or its button is absent. It touches a view, so SdkInitCallback runs it through runOnUiThread.
 */
package de.valvidex.core.ui;

import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.ActionFragment;

public class EnableButtonTask implements Runnable {
    public final IDnowActivity activity;

    @Override
    public void run() {
        ActionFragment actionFragment = ActionFragment.find(activity);
        if (actionFragment != null) {
            IDnowPrimaryButton primaryButton = actionFragment.primaryButton;
            if (primaryButton != null) {
                primaryButton.setEnabled(true);
            }
        }
    }

    public EnableButtonTask(IDnowActivity activity) {
        this.activity = activity;
    }
}

/*
 * Handles the terms screen's cancel tap by opening ConsentFragment with the terms-denied reason
 * code. The user's answer is handled by the activity's onTermsCancelled.
 */
package de.valvidex.core.ui.qes;

import android.view.View;

import de.valvidex.core.ui.main.ConsentFragment;
import de.valvidex.render.ViewIds;

public class TermsDenyClickListener implements View.OnClickListener {

    public final IDnowQesTermsActivity activity;

    public TermsDenyClickListener(IDnowQesTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ConsentFragment.show(activity, ViewIds.termsContainer, "USER_CANCELLATION_TERMS_DENIED");
    }
}

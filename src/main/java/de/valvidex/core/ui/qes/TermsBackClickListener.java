/*
 * Click handler for the terms screen's close animation; it shows the root fragment in the terms
 * container instead of finishing the activity.
 */
package de.valvidex.core.ui.qes;

import android.view.View;

import de.valvidex.render.ViewIds;

public class TermsBackClickListener implements View.OnClickListener {

    public final IDnowQesTermsActivity activity;

    public TermsBackClickListener(IDnowQesTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openRootFragment(activity, ViewIds.termsContainer);
    }
}

/*
 * Lets a tap on the agreement text flip the terms checkbox, as if the box itself were tapped.
 */
package de.valvidex.core.ui.qes;

import android.view.View;

public class TermsCheckboxToggleListener implements View.OnClickListener {

    public final IDnowQesTermsActivity activity;

    public TermsCheckboxToggleListener(IDnowQesTermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.termsCheckBox.toggle();
    }
}

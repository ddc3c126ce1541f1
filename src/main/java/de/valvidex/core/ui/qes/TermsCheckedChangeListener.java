/*
 * Keeps termsAccepted in sync with the checkbox and then recomputes the continue button's state.
 */
package de.valvidex.core.ui.qes;

import de.valvidex.core.ui.component.IDnowLottieCheckBox;
import de.valvidex.core.util.IDnowCommonUtils;

public class TermsCheckedChangeListener implements IDnowLottieCheckBox.CheckedChangeListener {

    public final IDnowQesTermsActivity activity;

    public TermsCheckedChangeListener(IDnowQesTermsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(IDnowLottieCheckBox checkBox, boolean isChecked) {
        activity.termsAccepted = isChecked;
        // Network state is queried at this moment. For example, checking the box while offline
        // keeps the button disabled until the network callback fires onAvailable.
        IDnowQesTermsActivity.setContinueEnabled(activity, IDnowCommonUtils.isNetworkAvailable(activity));
    }
}

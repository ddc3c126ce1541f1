/*
 * Click handler that, when the fragment's host activity is an IDnowActivity, sends that activity
 * back to its root fragment; a detached fragment (null activity) or any other host type is
 * ignored.
 */
package de.valvidex.core.ui.main;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import de.valvidex.core.ui.IDnowActivity;

public class CloseClickListener implements View.OnClickListener {
    public final VerificationStepFragment fragment;

    public CloseClickListener(VerificationStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof IDnowActivity) {
            IDnowActivity iDnowActivity = (IDnowActivity) activity;
            iDnowActivity.openRootFragment(iDnowActivity,0);
        }
    }

}

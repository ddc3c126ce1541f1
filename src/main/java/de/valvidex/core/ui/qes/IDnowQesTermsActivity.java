/*
 * Terms acceptance screen whose continue button is enabled only when the checkbox is checked and a
 * network is available. The checkbox listener writes the shared termsAccepted field, and the
 * network callback calls setContinueEnabled. TermsButtonEnabler combines the two on the UI thread.
 * The checkbox state survives recreation through the instance-state bundle. Cancel opens
 * ConsentFragment, whose confirmation ends the flow with USER_CANCELLATION_TERMS_DENIED; continue
 * launches IDnowActivity through TermsContinueClickListener.
 */
package de.valvidex.core.ui.qes;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowResult;
import de.valvidex.core.ui.component.IDnowLottieCheckBox;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.AlternativeMethodFragment;
import de.valvidex.core.ui.main.CancelDialogFragment;
import de.valvidex.core.ui.main.ConsentFragment;
import de.valvidex.core.ui.main.RecordingFragment;
import de.valvidex.core.ui.BaseIDnowActivity;
import de.valvidex.core.ui.FragmentNavigator;
import de.valvidex.core.ui.ColorHelper;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Strings;
import de.valvidex.core.util.AppConfig;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.AnimationHelper;
import de.valvidex.render.ViewIds;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.AnimationIds;
import de.valvidex.render.StringIds;

public class IDnowQesTermsActivity extends BaseIDnowActivity {
    /**
     * Request code for IDnowActivity; onActivityResult does not inspect it.
     */
    public static final int NO_RESULT = 0;

    /**
     * These fields are public because the separate listener and Runnable classes in this package
     * read and write them.
     */
    public IDnowLottieCheckBox termsCheckBox;
    public TextView termsTextView;
    public IDnowPrimaryButton continueButton;
    /**
     * Mirrors the checkbox. It is written by TermsCheckedChangeListener and by state restore, and
     * read by the enabler and the continue click.
     */
    public boolean termsAccepted = false;

    /**
     * The enabled argument stands for network availability; TermsButtonEnabler ANDs it with
     * termsAccepted. For example, checked with the network lost gives false, and unchecked with
     * the network available also gives false.
     */
    public static void setContinueEnabled(IDnowQesTermsActivity activity, boolean enabled) {
        activity.runOnUiThread(new TermsButtonEnabler(activity, enabled));
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityQesTerms);
        TextView descriptionTextView = findViewById(ViewIds.termsTitle);
        descriptionTextView.setText("Terms & Conditions");
        IDnowCommonUtils.setFont(this, descriptionTextView, "regular");

        TextView cancelTextView = findViewById(ViewIds.termsCancelButton);
        cancelTextView.setText(Strings.get("idnow.platform.consent.v2.cancel"));
        IDnowCommonUtils.setFont(this, cancelTextView, "regular");
        // Pressed state uses GRAY_2; the empty state set after it matches every other state and
        // uses PRIMARY.
        cancelTextView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed},{}},new int[] {ColorHelper.getColor(ColorHelper.ColorToken.GRAY_2),ColorHelper.getColor(ColorHelper.ColorToken.PRIMARY)}));

        TextView termsAcceptanceTextView = findViewById(ViewIds.termsAgreementText);
        termsAcceptanceTextView.setText("I agree to the Terms of Service and Privacy Policy of ExampleCorp and Namirial.");
        termsAcceptanceTextView.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.TEXT));
        IDnowCommonUtils.setFont(this, termsAcceptanceTextView, "regular");

        LottieAnimationView closeDrawView = findViewById(ViewIds.closeButton);
        AnimationHelper.loadAnimation(closeDrawView, "animation_close.json", AnimationIds.animation_close);
        AnimationHelper.setLayerColor(closeDrawView, "disabledState", ColorHelper.getColor(
            ColorHelper.ColorToken.BUTTON_GREY));
        closeDrawView.setOnClickListener(new TermsBackClickListener(this));
        closeDrawView.setContentDescription(Strings.get("idnow.platform.label.close"));

        termsCheckBox = findViewById(ViewIds.termsCheckBox);
        termsCheckBox.setContentDescription(Strings.get("idnow.platform.label.checkbox.unchecked"));
        AnimationHelper.loadCheckboxAnimation(termsCheckBox, "animation_checkbox.json", AnimationIds.animationCheckbox);
        termsCheckBox.setOnCheckedChangeListener(new TermsCheckedChangeListener(this));

        // Same view id as termsAcceptanceTextView, so tapping the agreement text toggles the
        // checkbox.
        termsTextView = findViewById(ViewIds.termsAgreementText);
        termsTextView.setOnClickListener(new TermsCheckboxToggleListener(this));

        continueButton = findViewById(ViewIds.termsContinueButton);
        // Stays disabled until both the checkbox and connectivity allow it.
        continueButton.setEnabled(false);
        continueButton.setText(Strings.get("idnow.platform.consent.v2.proceedButton"));
        continueButton.setOnClickListener(new TermsContinueClickListener(this));
        cancelTextView.setOnClickListener(new TermsDenyClickListener(this));
        ColorHelper.applyTheme(this);
        // Built here and registered in onResume. onAvailable enables the button only if the terms
        // are already accepted, because the enabler combines the flags.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(@NonNull Network network) {
                setContinueEnabled(IDnowQesTermsActivity.this,false);
                showErrorDialog(getResources().getString(StringIds.noNetworkConnection));

            }

            @Override
            public void onAvailable(@NonNull Network network) {
                 setContinueEnabled(IDnowQesTermsActivity.this,true);
            }
        };
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current checkbox state; onRestoreInstanceState reads it back under the same
        // key.
        outState.putBoolean("term_of_service_data", this.termsCheckBox.isChecked());
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Restore runs after onCreate, so termsCheckBox already exists. A saved false leaves
            // the default unchecked state in place.
            termsAccepted = savedInstanceState.getBoolean("term_of_service_data");
            if(termsAccepted){
                termsCheckBox.setChecked(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsLogger.attach(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterNetworkCallback in onStop.
        registerNetworkCallback();
    }
    @Override
    public void onStop() {
        AnalyticsLogger.detach();
        unregisterNetworkCallback();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the launched activity closes this screen.
        finish();
    }

    /**
     * Like the name screen's handler, it removes the consent fragment either way. It finishes only
     * when accepted is true, and it ignores cancelReason, always reporting
     * USER_CANCELLATION_TERMS_DENIED.
     */
    private void onTermsCancelled(Boolean accepted, @Nullable String cancelReason) {
        FragmentNavigator.removeFragment(this, ConsentFragment.class);
        if (accepted) {
            IDnowOrchestrator.getInstance().setCancellationReason("USER_CANCELLATION_TERMS_DENIED");
            final IDnowResult iDnowResult = new IDnowResult(IDnowResult.ResultType.CANCELLED, "USER_CANCELLATION_TERMS_DENIED");
            IDnowOrchestrator.getInstance().finishWithResult(
                this, ViewIds.termsContainer, "USER_CANCELLATION_TERMS_DENIED", iDnowResult
            );
        }
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        if (fragment instanceof ConsentFragment) {
            ((ConsentFragment) fragment).cancelHandler = this::onTermsCancelled;
        } else if(fragment instanceof AlternativeMethodFragment) {
            ((AlternativeMethodFragment) fragment).listener = new AlternativeMethodFragment.AlternativeMethodListener() {
                @Override
                public void onTryAlternativeMethod() {
                    IDnowOrchestrator.getInstance().setCancellationReason("USER_CANCELLATION_TRY_ALTERNATIVE_METHOD");
                    IDnowResult iDnowResult = new IDnowResult(IDnowResult.ResultType.CANCELLED, "USER_CANCELLATION_TRY_ALTERNATIVE_METHOD");
                    IDnowOrchestrator.getInstance().finishWithResult(
                        IDnowQesTermsActivity.this,  ViewIds.termsContainer, "USER_CANCELLATION_TRY_ALTERNATIVE_METHOD", iDnowResult
                    );
                }

                @Override
                public void onAlternativeMethodDismissed() {
                    FragmentNavigator.removeFragment(IDnowQesTermsActivity.this, AlternativeMethodFragment.class);
                }
            };
        } else if (fragment instanceof CancelDialogFragment) {
            ((CancelDialogFragment) fragment).listener = new CancelDialogFragment.CancelListener() {
                @Override
                public void onCancel(String reason) {
                    IDnowOrchestrator.getInstance().setCancellationReason(reason);
                    IDnowResult iDnowResult = new IDnowResult(IDnowResult.ResultType.CANCELLED, reason);
                    IDnowOrchestrator.getInstance().finishWithResult(
                        IDnowQesTermsActivity.this, ViewIds.termsContainer, reason, iDnowResult
                    );
                }

                @Override
                public void onDismiss() {
                    // no-op
                }
            };
        }
    }


    @Override
    public void onBackPressed() {
        Fragment cancelDialog = CancelDialogFragment.find(this);
        if (cancelDialog != null && cancelDialog.isVisible()) {
            if (!AppConfig.getInstance().isCancelDialogLocked()) {
                FragmentNavigator.removeFragment(this, CancelDialogFragment.class);
            }
            return;
        }
        Fragment recording = RecordingFragment.find(this);
        if (recording != null && recording.isVisible()) {
            return;
        }
        openRootFragment(IDnowQesTermsActivity.this, ViewIds.termsContainer);
    }


}

/*
 * Shows the name held in the shared AppSession and asks the user to confirm it before signing goes
 * on. The confirm button starts disabled and follows network state: a ConnectivityManager callback
 * posts NameButtonEnabler to the UI thread, and a lost network also shows an error dialog.
 * Confirming launches the privacy screen or IDnowActivity, depending on AppConfig, and then
 * finishes this screen. "Details incorrect?", the close button and back presses lead into consent,
 * cancel and alternative-method fragments. Their listeners are wired in onAttachFragment and can
 * end the flow through IDnowOrchestrator with a CANCELLED result.
 */
package de.valvidex.core.ui.qes;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowResult;
import de.valvidex.core.dto.AppSession;
import de.valvidex.core.ui.IDnowActivity;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.consent.IDnowPrivacyActivity;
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

public class IDnowQesNameConfirmingActivity extends BaseIDnowActivity {
    /**
     * Request code for the next activity. onActivityResult ignores it and finishes this screen
     * whatever comes back.
     */
    public static final int NO_RESULT = 0;

    /**
     * Public so NameButtonEnabler can reach it. It is null until setupViews runs, which is why the
     * enabler checks for null.
     */
    public IDnowPrimaryButton confirmButton;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityQesNameConfirming);
        setupViews();

        // The callback is only built here; onResume registers it and onStop unregisters it.
        // Callbacks can arrive off the main thread, so button changes are posted with
        // runOnUiThread.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                runOnUiThread(new NameButtonEnabler(IDnowQesNameConfirmingActivity.this, true));
            }

            @Override
            public void onLost(@NonNull Network network) {
                runOnUiThread(new NameButtonEnabler(IDnowQesNameConfirmingActivity.this, false));
                showErrorDialog(getResources().getString(StringIds.noNetworkConnection));
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with unregisterNetworkCallback in onStop, so connectivity changes are tracked only
        // while the screen is active.
        registerNetworkCallback();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The logger is attached before any event is logged; the timed event started here is
        // closed in onStop.
        AnalyticsLogger.attach(this);
        AnalyticsLogger.logEvent("Confirm name screen shown");
        AnalyticsLogger.startTimedEvent("TS_Confirm name Screen");
    }

    @Override
    public void onStop() {
        // The timed event is ended before detaching, mirroring the attach-then-log order used in
        // onStart.
        AnalyticsLogger.endTimedEvent("TS_Confirm name Screen");
        AnalyticsLogger.detach();
        unregisterNetworkCallback();
        super.onStop();
    }

    /**
     * Must run after setContentView, because every findViewById here looks up views in that
     * layout.
     */
    public final void setupViews() {
        final LottieAnimationView closeDrawView =
            findViewById(ViewIds.closeButton);
        AnimationHelper.loadAnimation(closeDrawView, "animation_close.json", AnimationIds.animation_close);
        // Tints the animation layer named "disabledState" with the grey button colour.
        AnimationHelper.setLayerColor(closeDrawView, "disabledState", ColorHelper.getColor(
            ColorHelper.ColorToken.BUTTON_GREY));
        closeDrawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close does not finish the activity; it shows the root fragment in this screen's
                // container.
                openRootFragment(IDnowQesNameConfirmingActivity.this, ViewIds.nameConfirmingContainer);
            }
        });
        closeDrawView.setContentDescription(Strings.get("idnow.platform.label.close"));

        TextView descriptionTextView = findViewById(ViewIds.nameConfirmationHeader);
        // getOrDefault supplies English fallback text when the string key has no value.
        descriptionTextView.setText(Strings.getOrDefault("idnow.platform.qes.contract.nameConfirmation.header",
            "Confirm to continue"));
        IDnowCommonUtils.setFont(this, descriptionTextView, "regular");

        TextView infoTextView = findViewById(ViewIds.nameConfirmationMessage);
        infoTextView.setText(Strings.getOrDefault("idnow.platform.qes.contract.nameConfirmation.message",
            "To begin the signing process, please ensure the name is correct."));
        infoTextView.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.TEXT));
        IDnowCommonUtils.setFont(this, infoTextView, "regular");

        TextView nameLabelTextView = findViewById(ViewIds.nameLabel);
        nameLabelTextView.setText(Strings.getOrDefault("idnow.platform.qes.contract.nameConfirmation.nameLabel",
            "Name"));
        nameLabelTextView.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.GRAY_2));
        IDnowCommonUtils.setFont(this, nameLabelTextView, "regular");

        TextView nameTextView = findViewById(ViewIds.nameValue);
        // The name comes from the AppSession singleton, so it must be filled before this screen
        // opens.
        nameTextView.setText(AppSession.getInstance().fullName);
        nameTextView.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.TEXT));
        IDnowCommonUtils.setFont(this, nameTextView,"bold");

        confirmButton =
            findViewById(ViewIds.nameConfirmButton);
        // Stays disabled until the network callback reports onAvailable.
        confirmButton.setEnabled(false);
        confirmButton.setText(Strings.getOrDefault("idnow.platform.qes.contract.nameConfirmation.confirmButton",
            "Confirm"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnalyticsLogger.logEvent("Confirm name_Confirm Button");
                final Activity mainActivity =
                        IDnowOrchestrator.getInstance().hostActivity;
                // The flag is a boxed Boolean, so null is treated like false and leads to
                // IDnowActivity.
                final Boolean showPrivacy =
                        AppConfig.getInstance().showPrivacyScreen;
                final Intent intent;
                if (showPrivacy != null && showPrivacy) {
                    intent = new Intent(IDnowQesNameConfirmingActivity.this, IDnowPrivacyActivity.class);
                } else {
                    intent = new Intent(IDnowQesNameConfirmingActivity.this, IDnowActivity.class);
                }
                // When the orchestrator has a host activity, the next screen is started from it so
                // the result goes to the host. Otherwise it starts from this activity. Either way
                // this screen then finishes.
                if (mainActivity != null) {
                    mainActivity.startActivityForResult(intent, NO_RESULT);
                } else {
                    startActivityForResult(intent, NO_RESULT);
                }
                finish();
            }
        });

        TextView detailsIncorrect = findViewById(ViewIds.detailsIncorrectButton);
        detailsIncorrect.setText(Strings.getOrDefault("idnow.platform.qes.contract.nameConfirmation.incorrectDetailsButton", "Details incorrect?"));
        detailsIncorrect.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.PRIMARY));
        IDnowCommonUtils.setFont(this, detailsIncorrect,"regular");
        // Replaces the colour set above with a state list. Android uses the first matching state
        // set, so pressed maps to GRAY_2, and the empty set after it matches every other state and
        // maps to PRIMARY.
        detailsIncorrect.setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_pressed},{}},new int[] {ColorHelper.getColor(ColorHelper.ColorToken.GRAY_2),ColorHelper.getColor(ColorHelper.ColorToken.PRIMARY)}));
        detailsIncorrect.setOnClickListener(this::onDetailsIncorrectClicked);

        // Applied last so the theme runs after every view above has been configured.
        ColorHelper.applyTheme(this);
    }

    /**
     * Opens ConsentFragment with a rejection reason code. The fragment's cancelHandler is set to
     * cancelWithReason in onAttachFragment.
     */
    private void onDetailsIncorrectClicked(View view)
    {
        AnalyticsLogger.logEvent("Confirm name_Details incorrect Button");
        ConsentFragment.show(this, ViewIds.nameConfirmingContainer, "USER_CANCELLATION_ESIGNING_NAME_CONFIRMATION_REJECTED");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        if (fragment instanceof ConsentFragment) {
            ((ConsentFragment) fragment).cancelHandler = this::cancelWithReason;
        } else if(fragment instanceof AlternativeMethodFragment) {
            ((AlternativeMethodFragment) fragment).listener = new AlternativeMethodFragment.AlternativeMethodListener() {
                @Override
                public void onTryAlternativeMethod() {
                    // The orchestrator's cancellation reason and the CANCELLED result carry the
                    // same code before the flow is finished.
                    IDnowOrchestrator.getInstance().setCancellationReason("USER_CANCELLATION_TRY_ALTERNATIVE_METHOD");
                    IDnowResult iDnowResult = new IDnowResult(IDnowResult.ResultType.CANCELLED, "USER_CANCELLATION_TRY_ALTERNATIVE_METHOD");
                    IDnowOrchestrator.getInstance().finishWithResult(
                        IDnowQesNameConfirmingActivity.this, ViewIds.nameConfirmingContainer, "USER_CANCELLATION_TRY_ALTERNATIVE_METHOD", iDnowResult
                    );
                }

                @Override
                public void onAlternativeMethodDismissed() {
                    // Dismissing only removes the fragment; the user stays on the confirmation
                    // screen.
                    FragmentNavigator.removeFragment(IDnowQesNameConfirmingActivity.this, AlternativeMethodFragment.class);
                }
            };
        } else if (fragment instanceof CancelDialogFragment) {
            ((CancelDialogFragment) fragment).listener = new CancelDialogFragment.CancelListener() {
                @Override
                public void onCancel(String reason) {
                    IDnowOrchestrator.getInstance().setCancellationReason(reason);
                    IDnowResult iDnowResult = new IDnowResult(IDnowResult.ResultType.CANCELLED, reason);
                    IDnowOrchestrator.getInstance().finishWithResult(
                        IDnowQesNameConfirmingActivity.this, ViewIds.nameConfirmingContainer, reason, iDnowResult
                    );
                }

                @Override
                public void onDismiss() {
                    // no-op
                }
            };
        }
    }

    /**
     * The consent fragment is removed in every case. Only when accepted is true does the flow
     * finish as CANCELLED with the fragment's reason, which may be null.
     */
    private void cancelWithReason(Boolean accepted, @Nullable String cancelReason) {
        FragmentNavigator.removeFragment(this, ConsentFragment.class);
        if (accepted) {
            IDnowOrchestrator.getInstance().setCancellationReason(cancelReason);
            final IDnowResult iDnowResult = new IDnowResult(IDnowResult.ResultType.CANCELLED, cancelReason);
            IDnowOrchestrator.getInstance().finishWithResult(
                this, ViewIds.nameConfirmingContainer, cancelReason, iDnowResult
            );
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
        openRootFragment(IDnowQesNameConfirmingActivity.this, ViewIds.nameConfirmingContainer);
    }


}

/*
 * Builds and runs the terms and consent screen. onCreate either swaps in the recording-unavailable
 * fragment and stops, or wires the views to small listener classes that hold this activity and
 * write its public fields. Checkbox listeners set privacyChecked and videoChecked through the
 * static setters, then call updateProceedButton, which posts a ProceedButtonUpdater to recompute
 * Continue from those flags plus an enabled value. A network callback built in onCreate turns
 * Continue off when connectivity is lost and back on when a network appears. Fragments that attach
 * later get handlers that end the flow through cancelWithReason, and the checkbox state is carried
 * across recreation in the saved instance state.
 */
package de.valvidex.core.ui.consent;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowResult;
import de.valvidex.core.capture.video.VideoRecorder;
import de.valvidex.core.dto.AppSession;
import de.valvidex.core.ui.BaseIDnowActivity;
import de.valvidex.core.ui.ColorHelper;
import de.valvidex.core.ui.FragmentNavigator;
import de.valvidex.core.ui.component.IDnowLottieCheckBox;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.AlternativeMethodFragment;
import de.valvidex.core.ui.main.CancelDialogFragment;
import de.valvidex.core.ui.main.ConsentFragment;
import de.valvidex.core.ui.main.RecordingFragment;
import de.valvidex.core.ui.main.RecordingUnavailableFragment;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.AnimationHelper;
import de.valvidex.core.util.AppConfig;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Strings;
import de.valvidex.render.AnimationIds;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.StringIds;
import de.valvidex.render.ViewIds;

/**
 * Consent screen. Continue stays disabled until the privacy box is checked, the video box is
 * checked or hidden, and the latest network or permission update allowed it. If recording is
 * required but no video source exists, RecordingUnavailableFragment is shown instead.
 */
public class IDnowPrivacyActivity extends BaseIDnowActivity {

    /**
     * Request code ContinueClickListener starts the main screen with.
     */
    public static final int RESULT_REQUEST_CODE = 0;

    /**
     * Public so ProceedButtonUpdater can reach it. It stays null when onCreate returns early,
     * which is why the updater checks for null.
     */
    public IDnowPrimaryButton proceedButton;

    /**
     * Indicates which terms of use have been checked
     */
    public boolean privacyChecked;
    /**
     * Forced to true in onCreate when the video box is hidden, so only the privacy box then gates
     * Continue.
     */
    public boolean videoChecked;

    /**
     * Assigned only on the normal onCreate path. The toggle listeners call toggle() on these boxes
     * directly.
     */
    public IDnowLottieCheckBox privacyCheckBox;
    public IDnowLottieCheckBox videoCheckBox;
    /**
     * Tapping consentMessage or videoConsentText toggles the matching checkbox through
     * PrivacyToggleClickListener or VideoToggleClickListener.
     */
    public TextView consentMessage;
    public TextView videoConsentText;
    public TextView privacyPolicyLink;
    public TextView termsLink;

    /**
     * The recording check runs before any view lookup. On that path none of the view fields are
     * assigned and the timed analytics event is not started.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.privacyActivity);

        AppSession session = AppSession.getInstance();
        // Because of the && order, a VideoRecorder is built to read videoSource only when a video
        // config exists and is enabled. A null source then means recording cannot happen.
        if (session.videoConfig != null && session.videoConfig.isEnabled() && new VideoRecorder(this).videoSource == null) {
            // Video recording is enabled but not available.
            int containerId = ViewIds.fragmentContainer;
            ((ViewGroup)findViewById(containerId)).removeAllViews();
            // With the container emptied, the added fragment is its only content.
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putInt("fragment_type", 0);
            FragmentNavigator.showFragment(this, containerId, RecordingUnavailableFragment.class, fragmentArgs, true, 0, 0);
            // Returning here leaves proceedButton and the checkboxes null and assigns no network
            // callback. Later callbacks test for the null views.
            return;
        }

        // This timed event is closed in onDestroy.
        AnalyticsLogger.startTimedEvent("TS_TnC Screen");
        AnalyticsLogger.logEvent("TnC Screen shown");

        proceedButton = findViewById(ViewIds.proceedButton);
        // Continue starts disabled and is turned on through updateProceedButton after a checkbox
        // change or a network becoming available.
        proceedButton.setEnabled(false);

        // Header
        TextView headerTextView = findViewById(ViewIds.headerText);
        headerTextView.setText(Strings.get("idnow.platform.consent.v2.header"));
        IDnowCommonUtils.setFont(this, headerTextView, "regular");

        // Cancel
        TextView denyTextView = findViewById(ViewIds.cancelText);
        denyTextView.setText(Strings.get("idnow.platform.consent.v2.cancel"));
        IDnowCommonUtils.setFont(this, denyTextView, "regular");
        // ColorStateList uses the first state set that matches, so pressed comes first and the
        // empty set, which matches everything, must stay last as the default. Pressed text is
        // GRAY_2; otherwise it is PRIMARY.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{
                ColorHelper.getColor(ColorHelper.ColorToken.GRAY_2),
                ColorHelper.getColor(ColorHelper.ColorToken.PRIMARY)
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        denyTextView.setTextColor(colorStateList);

        // Close button
        LottieAnimationView closeButton = findViewById(ViewIds.closeButton);
        AnimationHelper.loadAnimation(closeButton, "animation_close.json", AnimationIds.closeAnimation);
        AnimationHelper.setLayerColor(closeButton, "disabledState", ColorHelper.getColor(ColorHelper.ColorToken.BUTTON_GREY));
        closeButton.setOnClickListener(new CancelClickListener(this));
        closeButton.setContentDescription(Strings.get("idnow.platform.label.close"));

        // Privacy policy link
        privacyPolicyLink = findViewById(ViewIds.privacyPolicyLink);
        int privacyFlags = privacyPolicyLink.getPaintFlags();
        privacyPolicyLink.setPaintFlags(privacyFlags);
        privacyPolicyLink.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.PRIMARY));

        // Terms link
        termsLink = findViewById(ViewIds.termsLink);
        int termsFlags = termsLink.getPaintFlags();
        termsLink.setPaintFlags(termsFlags);
        termsLink.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.PRIMARY));

        // Privacy policy checkbox
        privacyCheckBox = findViewById(ViewIds.privacyCheckbox);
        privacyCheckBox.setContentDescription(Strings.get("idnow.platform.label.checkbox.unchecked"));
        AnimationHelper.loadCheckboxAnimation(privacyCheckBox, "animation_checkbox.json", AnimationIds.checkboxAnimation);
        // Each change records privacyChecked and recomputes Continue through
        // PrivacyCheckedListener.
        privacyCheckBox.setOnCheckedChangeListener(new PrivacyCheckedListener(this));

        // Consent message
        consentMessage = findViewById(ViewIds.consentMessage);
        consentMessage.setText(Strings.get("idnow.platform.consent.v2.message"));
        consentMessage.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.TEXT));

        // "Video Consent" Checkbox
        videoCheckBox = findViewById(ViewIds.videoCheckbox);
        videoCheckBox.setContentDescription(Strings.get("idnow.platform.label.checkbox.unchecked"));
        AnimationHelper.loadCheckboxAnimation(videoCheckBox, "animation_checkbox.json", AnimationIds.checkboxAnimation);
        videoCheckBox.setOnCheckedChangeListener(new VideoCheckedListener(this));

        videoConsentText = findViewById(ViewIds.videoConsentMessage);
        videoConsentText.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.TEXT));
        // The Continue rule is privacy && video && enabled. Forcing videoChecked to true here
        // reduces it to privacy && enabled.
        if (session.videoConfig == null || !session.videoConfig.isEnabled()) {
            // "Video Consent" disabled.
            videoCheckBox.setVisibility(View.GONE);
            videoConsentText.setVisibility(View.GONE);
            videoChecked = true;
        } else {
            videoConsentText.setText(Strings.getOrDefault(
                "idnow.platform.recording.consent.message",
                "I give my consent to record video of steps in the identification process for the purpose of compliance with local regulations."
            ));
        }

        consentMessage.setOnClickListener(new PrivacyToggleClickListener(this));
        videoConsentText.setOnClickListener(new VideoToggleClickListener(this));
        privacyPolicyLink.setOnClickListener(new PrivacyPolicyLinkListener(this));
        termsLink.setOnClickListener(new TermsLinkListener(this));

        // Continue (Proceed)
        proceedButton.setText(Strings.get("idnow.platform.consent.v2.proceedButton"));
        proceedButton.setOnClickListener(new ContinueClickListener(this));

        // Cancel
        denyTextView.setOnClickListener(new DenyClickListener(this));

        ColorHelper.setStatusBarColor(this);

        String terms = Strings.get("idnow.platform.consent.v2.terms");
        String privacyPolicy = Strings.get("idnow.platform.consent.v2.privacyPolicy");
        privacyPolicyLink.setText(privacyPolicy);
        termsLink.setText(terms);

        // Apply the regular font to the texts.
        IDnowCommonUtils.setFont(this, consentMessage, "regular");
        IDnowCommonUtils.setFont(this, videoConsentText, "regular");
        IDnowCommonUtils.setFont(this, privacyPolicyLink, "regular");
        IDnowCommonUtils.setFont(this, termsLink, "regular");

        // self lets the anonymous callback reach the activity. Network callbacks may arrive off
        // the main thread, so the button is changed through updateProceedButton, which posts to
        // the UI thread.
        IDnowPrivacyActivity self = this;
        networkCallback = new ConnectivityManager.NetworkCallback()
        {
            @Override
            public void onLost(Network network) {
                // Passing false disables Continue whatever the checkboxes say.
                updateProceedButton(self, false);
                self.showErrorDialog(self.getResources().getString(StringIds.networkError));
            }

            @Override
            public void onAvailable(Network network) {
                // Passing true enables Continue only if both flags are already set. For example,
                // with privacy checked and video unchecked, true && false && true gives false.
                updateProceedButton(self, true);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is paired with unregisterNetworkCallback in onStop.
        registerNetworkCallback();
    }

    @Override
    public void onStop() {
        // AnalyticsLogger is attached in onStart and detached here, so logging follows the visible
        // lifetime of the screen.
        AnalyticsLogger.detach();
        unregisterNetworkCallback();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the timed event opened in onCreate. This also runs when onCreate returned early.
        AnalyticsLogger.endTimedEvent("TS_TnC Screen");
    }

    /**
     * Installed as ConsentFragment's cancelHandler. The fragment is always removed. When the first
     * argument is true, the flow is cancelled with the terms-denied reason; otherwise the user
     * stays on the consent screen.
     */
    private void onTermsDenied(Boolean accepted, String cancelReason) {
        FragmentNavigator.removeFragment(this, ConsentFragment.class);
        if (accepted) {
            cancelWithReason("USER_CANCELLATION_TERMS_DENIED");
        }
    }

    /**
     * Sets the callbacks of each known fragment type as it attaches, so the handlers are in place
     * before the fragment can call them.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof ConsentFragment) {
            ((ConsentFragment) fragment).cancelHandler = this::onTermsDenied;
        } else if (fragment instanceof AlternativeMethodFragment) {
            ((AlternativeMethodFragment) fragment).listener = new AlternativeMethodFragment.AlternativeMethodListener(){
                        @Override
                        public void onAlternativeMethodDismissed() {
                            // Dismissing removes the fragment and leaves the user on the consent
                            // screen.
                            FragmentNavigator.removeFragment(IDnowPrivacyActivity.this, AlternativeMethodFragment.class);
                        }

                        @Override
                        public void onTryAlternativeMethod() {
                            // Trying the alternative method ends the flow as a cancellation with
                            // this reason.
                            cancelWithReason("USER_CANCELLATION_TRY_ALTERNATIVE_METHOD");
                        }
                    };
        } else if (fragment instanceof CancelDialogFragment) {
            ((CancelDialogFragment) fragment).listener = new CancelDialogFragment.CancelListener() {
                // Nothing happens on dismiss; in this listener only onCancel ends the flow.
                @Override
                public void onDismiss() {
                }

                @Override
                public void onCancel(String reason) {
                    cancelWithReason(reason);
                }
            };
        }
    }

    /**
     * Records the reason on the orchestrator, then builds a CANCELLED result carrying the same
     * reason and passes both to finishWithResult with the fragment container. It is called by the
     * terms-denied handler, the alternative-method listener and the cancel dialog.
     */
    public void cancelWithReason(String cancelReason) {
        IDnowOrchestrator.getInstance().setCancellationReason(cancelReason);
        IDnowResult result = new IDnowResult(IDnowResult.ResultType.CANCELLED, cancelReason);
        IDnowOrchestrator.getInstance().finishWithResult(this, ViewIds.fragmentContainer, cancelReason, result);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsLogger.attach(this);
    }

    @Override
    public void onBackPressed() {
        // A visible cancel dialog consumes the back press, whether or not it is closed.
        Fragment cancelDialog = CancelDialogFragment.find(this);
        if (cancelDialog != null && cancelDialog.isVisible()) {
            // The dialog stays open while video recording is required
            if (!AppConfig.getInstance().isVideoRequired()) {
                FragmentNavigator.removeFragment(this, CancelDialogFragment.class);
            }
            return;
        }
        Fragment videoRecording = RecordingFragment.find(this);
        if (videoRecording != null && videoRecording.isVisible()) {
            // Back press is ignored while the recording fragment is visible
            return;
        }
        // With neither fragment visible, back behaves like the close button: it opens the root
        // fragment and logs the same event.
        openRootFragment(this, ViewIds.fragmentContainer);
        AnalyticsLogger.logEvent("TnC_Cancel Button");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Privacy state is read from the checkbox, but video state comes from the flag, because
        // the flag is forced true while the video box is hidden and unchecked. These keys must
        // match onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        // The checkboxes are missing when onCreate showed the recording fragment instead
        if (privacyCheckBox != null && videoCheckBox != null) {
            outState.putBoolean("privacy_checkbox_data", privacyCheckBox.isChecked());
            outState.putBoolean("videorec_checkbox_data", videoChecked);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the views exist unless onCreate returned early.
        if(savedInstanceState != null && privacyCheckBox != null && videoCheckBox != null){
            privacyChecked = savedInstanceState.getBoolean("privacy_checkbox_data");
            if(privacyChecked){
                privacyCheckBox.setChecked(true);
            }
            // For a hidden video box, the saved true also checks the invisible box, which matches
            // the forced flag.
            videoChecked = savedInstanceState.getBoolean("videorec_checkbox_data");
            if(videoChecked){
                videoCheckBox.setChecked(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result, whatever its request or result code, finishes this screen.
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    /**
     * Callable from any thread. The enabled state is computed when the Runnable runs, from the
     * flags at that moment and not from those at posting time.
     */
    public static void updateProceedButton(IDnowPrivacyActivity activity, boolean enabled) {
        activity.runOnUiThread(new ProceedButtonUpdater(activity, enabled));
    }

    /**
     * Stores the flag and returns the value passed in; VideoCheckedListener and
     * PrivacyCheckedListener use these setters.
     */
    public static boolean setPrivacyChecked(IDnowPrivacyActivity activity, boolean checked) {
        activity.privacyChecked = checked;
        return checked;
    }

    public static boolean setVideoChecked(IDnowPrivacyActivity activity, boolean checked) {
        activity.videoChecked = checked;
        return checked;
    }
}

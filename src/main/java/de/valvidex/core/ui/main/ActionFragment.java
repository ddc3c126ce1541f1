/*
 * Runs the video-selfie start screen. open stores the session state in the arguments.
 * onViewCreated reads it back, logs the screen and starts the face SDK in development mode with an
 * SdkInitCallback on the activity. The start button then hands the state to the activity's
 * startStep. Close sends the activity back to its root fragment and logs a close event named from
 * the same state. find only returns the fragment if it was added under its simple class name as
 * tag.
 */
package de.valvidex.core.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facetec.sdk.FaceTecSDK;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.ui.BaseIDnowActivity;
import de.valvidex.core.ui.ColorHelper;
import de.valvidex.core.ui.FragmentNavigator;
import de.valvidex.core.ui.IDnowActivity;
import de.valvidex.core.ui.SdkInitCallback;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.AnimationHelper;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Strings;
import de.valvidex.render.AnimationIds;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

/**
 * The video-selfie step: its texts and a start button that stays disabled until the face SDK is
 * initialised (SdkInitCallback then posts an EnableButtonTask).
 */
public class ActionFragment extends Fragment {

    /**
     * Cleared in onDestroyView, so code that enables it after the SDK callback has to expect null
     * once the view is gone.
     */
    public IDnowPrimaryButton primaryButton;
    /**
     * Read from the arguments in onViewCreated; both click handlers depend on it being set by
     * then.
     */
    public SessionState sessionState;

    /**
     * Opens the step for the given state in the screen's fragment container.
     */
    public static void open(BaseIDnowActivity activity, SessionState state) {
        Bundle args = new Bundle();
        // The key must match the one read back in onViewCreated.
        args.putSerializable("session_state", state);
        FragmentNavigator.showFragment(activity, ViewIds.fragmentContainer, ActionFragment.class, args, true, 0, 0);
    }

    /**
     * The fragment added to the screen, or null.
     */
    public static ActionFragment find(FragmentActivity activity) {
        // Returns null when no fragment carries this tag; the cast assumes nothing else was added
        // under it.
        return (ActionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ActionFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentAction, container, false);
        TextView title = view.findViewById(ViewIds.titleText);
        title.setText(Strings.getOrDefault("idnow.platform.videoSelfie.title", "Video selfie"));
        title.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.TEXT));
        IDnowCommonUtils.setFont(getContext(), title, "bold");
        TextView message = view.findViewById(ViewIds.messageText);
        message.setText(Strings.getOrDefault("idnow.platform.videoSelfie.message",
                "Record a short video of your face."));
        message.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.TEXT));
        IDnowCommonUtils.setFont(getContext(), message, "regular");
        primaryButton = view.findViewById(ViewIds.primaryButton);
        primaryButton.setText(Strings.getOrDefault("idnow.platform.videoSelfie.startButton", "Start"));
        // Enabled only by EnableButtonTask, once the face SDK reports a successful start.
        primaryButton.setEnabled(false);
        primaryButton.setOnClickListener(this::onStartClicked);
        LottieAnimationView closeButton = view.findViewById(ViewIds.closeButton);
        AnimationHelper.loadAnimation(closeButton, "animation_close.json", AnimationIds.close);
        closeButton.setContentDescription(Strings.get("idnow.platform.label.close"));
        closeButton.setOnClickListener(this::onCloseClicked);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was created without arguments, that is, not
        // through open.
        sessionState = (SessionState) requireArguments().getSerializable("session_state");
        AnalyticsLogger.logEvent("Video_selfie screen shown");
        IDnowActivity activity = (IDnowActivity) requireActivity();
        // Runs on every view creation, so the SDK is initialised again each time the view is
        // rebuilt.
        FaceTecSDK.initializeInDevelopmentMode(activity, activity.getPackageName(), null, new SdkInitCallback(activity));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the destroyed view's button so nothing keeps it or enables it after the view is
        // gone.
        primaryButton = null;
    }

    private void onStartClicked(View view) {
        ((IDnowActivity) requireActivity()).startStep(sessionState);
    }

    private void onCloseClicked(View view) {
        IDnowActivity activity = (IDnowActivity) requireActivity();
        // Navigation comes first; sessionState is a field, so it is still there for the event
        // name.
        activity.openRootFragment(activity, 0);
        AnalyticsLogger.logEvent(AnalyticsLogger.closeEventName(sessionState));
    }
}

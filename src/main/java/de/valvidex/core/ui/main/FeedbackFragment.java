/*
 * Shows a timed feedback overlay built from fragment arguments. onCreateView inflates the layout
 * and styles the title and message views. onActivityCreated then reads the message key, duration,
 * optional title key and session state, adapts the layout and text, and schedules a
 * FeedbackTimeoutTask after the given duration. Analytics record that the screen was shown and
 * start a timed event that runs until onDestroyView ends it.
 */
package de.valvidex.core.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.ui.ColorHelper;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Strings;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

public class FeedbackFragment extends Fragment {

    public String messageKey;
    public int duration;
    public String titleKey;
    public SessionState sessionState;
    public ConstraintLayout contentLayout;
    public ConstraintLayout bottomLayout;
    public TextView titleView;
    public TextView messageView;

    /**
     * Static, so a single value is shared by every instance for the lifetime of the process.
     */
    public static boolean feedbackShown = false;

    public FeedbackFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must be non-null here, so the fragment has to be created with a Bundle. A
        // missing duration reads as 0, which posts the timeout task with no delay.
        messageKey = getArguments().getString("message_key");
        duration = getArguments().getInt("duration");
        titleKey = getArguments().getString("title_key");
        sessionState = (SessionState) getArguments().getSerializable("session_state");

        ConstraintSet constraintSet = new ConstraintSet();
        // For the look-left and look-right face steps, the bottom panel's vertical bias is set to
        // 0.6, which moves it below centre. The bias is applied to contentLayout itself, so it is
        // carried along when the title branch re-clones that layout.
        if (sessionState == SessionState.FACE_LOOKLEFT_IMAGE_VERIFICATION || sessionState == SessionState.FACE_LOOKRIGHT_IMAGE_VERIFICATION) {
            constraintSet.clone(contentLayout);
            constraintSet.setVerticalBias(ViewIds.feedbackBottomLayout, 0.6f);
            constraintSet.applyTo(contentLayout);
        }

        String message = Strings.get(messageKey);
        // Without a title key, the message text goes into the title view in regular weight and the
        // message view is collapsed. The title is then pinned top and bottom to the bottom panel
        // so it sits vertically centred.
        if (TextUtils.isEmpty(titleKey)) {
            titleView.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.WHITE));
            IDnowCommonUtils.setFont(getContext(), titleView, "regular");
            titleView.setText(message);
            messageView.setVisibility(View.GONE);
            ConstraintSet bottomConstraints = new ConstraintSet();
            bottomConstraints.clone(bottomLayout);
            bottomConstraints.connect(ViewIds.feedbackTitle, ConstraintSet.TOP, ViewIds.feedbackBottomLayout, ConstraintSet.TOP);
            bottomConstraints.connect(ViewIds.feedbackTitle, ConstraintSet.BOTTOM, ViewIds.feedbackBottomLayout, ConstraintSet.BOTTOM);
            bottomConstraints.applyTo(bottomLayout);
        } else {
            titleView.setText(Strings.get(titleKey));
            messageView.setText(message);
            constraintSet.clone(contentLayout);
            // The bottom panel's height is a fraction of its parent, chosen by screen aspect
            // ratio: below 1.6 gives 0.2, from 1.6 up to 1.8 gives 0.25, and 1.8 or more gives 0.2
            // again. For example, a ratio of 1.7 yields 25 percent.
            double ratio = IDnowCommonUtils.getAspectRatio(getActivity());
            float guideline = ratio < 1.6 ? 0.2f : ratio < 1.8 ? 0.25f : 0.2f;
            constraintSet.constrainPercentHeight(ViewIds.feedbackBottomLayout, guideline);
            constraintSet.applyTo(contentLayout);
        }
        AnalyticsLogger.logValue("UserFeedback*", message);
        // duration is in milliseconds, and the task is posted through messageView onto the UI
        // thread.
        messageView.postDelayed(new FeedbackTimeoutTask(this), duration);

        // analytic
        AnalyticsLogger.logEvent("User_Feedback screen shown");
        // Paired with endTimedEvent in onDestroyView, so the timed event spans the life of the
        // feedback view.
        AnalyticsLogger.startTimedEvent("TS_User feedback");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before onActivityCreated, so all view fields are assigned before that method uses
        // them.
        View view = inflater.inflate(LayoutIds.fragmentFeedback, container, false);

        titleView = view.findViewById(ViewIds.feedbackTitle);
        messageView = view.findViewById(ViewIds.feedbackMessage);
        titleView.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.WHITE));
        messageView.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.WHITE));
        IDnowCommonUtils.setFont(getContext(), titleView, "bold");
        IDnowCommonUtils.setFont(getContext(), messageView, "regular");

        contentLayout = view.findViewById(ViewIds.feedbackContentLayout);
        bottomLayout = view.findViewById(ViewIds.feedbackBottomLayout);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AnalyticsLogger.endTimedEvent("TS_User feedback");
    }

}

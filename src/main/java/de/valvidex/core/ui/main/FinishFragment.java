/*
 * Final screen of a session. onCreateView reads the manual-finish flag and the resolved result
 * code from AppConfig and binds the views. onViewCreated styles the views and starts a countdown,
 * unless the host activity disables auto finish or a finish button is shown. Both the countdown
 * and the button lead to finishSession, which stores the result code and reports a FINISHED result
 * to the orchestrator. onDestroy cancels a pending countdown so finishSession does not run after
 * the fragment is gone.
 */
package de.valvidex.core.ui.main;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowResult;
import de.valvidex.core.ui.ColorHelper;
import de.valvidex.core.ui.IDnowActivity;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.AnimationHelper;
import de.valvidex.core.util.AppConfig;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.ResultStore;
import de.valvidex.core.util.Strings;
import de.valvidex.render.AnimationIds;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

public class FinishFragment extends Fragment {

    public TextView titleView;
    public TextView subtitleView;
    public TextView footerView;
    public TextView detailView;
    public IDnowPrimaryButton finishButton;
    public String resultCode;
    public boolean showFinishButton;

    public LottieAnimationView finishAnimation;
    /** The auto-finish countdown while it runs; cancelled when the fragment is destroyed. */
    public CountDownTimer countDown;
    public static final int FINISH_CODE = 0;

    public FinishFragment() {
    }

    /**
     * A manual click finishes immediately instead of starting a countdown.
     */
    private void onFinishClick(View view) {
        scheduleFinish(false);
        AnalyticsLogger.logEvent("Finish Button Click");
    }

    /**
     * The result code is saved first, and then a FINISHED result with an empty message is passed
     * to the orchestrator. requireActivity throws if the fragment is no longer attached.
     */
    public final void finishSession() {
        ResultStore.save(requireActivity(), resultCode);
        IDnowOrchestrator.getInstance().finishWithResult(requireActivity(), new IDnowResult(IDnowResult.ResultType.FINISHED, ""));
    }

    public final void scheduleFinish(boolean isCountDownTimer) {
        if (isCountDownTimer) {
            Integer delay = AppConfig.getInstance().autoFinishDelay;
            // With no configured delay the countdown lasts 3000 ms. Ticks arrive every 1000 ms but
            // do nothing, so only onFinish has an effect. The started timer is kept in countDown
            // so onDestroy can cancel it.
            int delayMillis = delay == null ? 3000 : delay.intValue();
            countDown = new CountDownTimer(delayMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    finishSession();
                }
            }.start();
        } else {
            finishSession();
        }
    }

    public final void setupUi() {
        finishButton.setText(Strings.getOrDefault("idnow.platform.finished.v3.finishButton", "Finish"));
        subtitleView.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.TEXT));
        titleView.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.TEXT));
        detailView.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.TEXT));
        footerView.setTextColor(ColorHelper.getColor(ColorHelper.ColorToken.TEXT));
        IDnowCommonUtils.setFont(getContext(), subtitleView, "bold");
        IDnowCommonUtils.setFont(getContext(), titleView, "regular");
        IDnowCommonUtils.setFont(getContext(), detailView, "regular");
        IDnowCommonUtils.setFont(getContext(), footerView, "bold");
        // The button is only visible when manual finishing is configured, but the click handler is
        // attached either way.
        finishButton.setVisibility(showFinishButton ? View.VISIBLE : View.GONE);
        finishButton.setOnClickListener(this::onFinishClick);
        finishAnimation.addAnimatorListener(new FinishAnimationListener(this));
        AnimationHelper.loadAnimation(finishAnimation, "animation_finished.json", AnimationIds.finished);
        IDnowCommonUtils.applyButtonStyle(requireActivity(), finishButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentFinish, container, false);
        Boolean showManualClose = AppConfig.getInstance().showFinishButton;
        // A missing setting counts as false, which keeps the auto-finish path open.
        showFinishButton = showManualClose != null ? showManualClose.booleanValue() : false;
        resultCode = AppConfig.getInstance().resolveResultCode(AppConfig.getInstance().rawResultCode);
        subtitleView = view.findViewById(ViewIds.finishSubtitle);
        titleView = view.findViewById(ViewIds.finishTitle);
        finishButton = view.findViewById(ViewIds.finishButton);
        finishAnimation = view.findViewById(ViewIds.finishAnimation);
        footerView = view.findViewById(ViewIds.finishFooter);
        detailView = view.findViewById(ViewIds.finishDetail);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // countDown is only assigned on the auto-finish path, so it can be null here.
        if (countDown != null) {
            countDown.cancel();
        }
        AnalyticsLogger.logEvent("Finish screen dismissed");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsLogger.logEvent("Finish screen shown");
        setupUi();
        // Auto finish and the visible finish button exclude each other, so with the button shown
        // the user has to tap it. The cast requires the host to be an IDnowActivity and throws
        // ClassCastException otherwise.
        if (!((IDnowActivity) requireActivity()).isAutoFinishDisabled() && showFinishButton == false) {
            scheduleFinish(true);
        }
    }
}

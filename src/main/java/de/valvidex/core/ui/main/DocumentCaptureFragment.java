/*
 * Drives one screen of a document capture flow: instruction, live capture, verifying and success
 * views for OCR and security-feature steps. Which view it shows depends on a fragment type and a
 * session state read from the arguments. onCreateView binds the views and reads the auto-continue
 * settings, and onViewCreated reads the arguments and calls updateUi, which lays out the card
 * frame and fills in texts and animations for that combination. The host IDnowActivity is shared
 * state: the fragment gives it card corners, instruction confirmations and a connection listener,
 * and uses its capture controller. An optional countdown, started with the instruction animation,
 * confirms the step by itself, and onPause and onResume cancel it and restart it from the last
 * tick.
 */
package de.valvidex.core.ui.main;

import android.animation.Animator;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.capture.CaptureController;
import de.valvidex.core.capture.CaptureSession;
import de.valvidex.core.capture.tensorflow.UiFeedbackListener;
import de.valvidex.core.dto.AppSession;
import de.valvidex.core.network.ConnectionListener;
import de.valvidex.core.ui.ActivityRefreshTask;
import de.valvidex.core.ui.BaseIDnowActivity;
import de.valvidex.core.ui.ColorHelper;
import de.valvidex.core.ui.IDnowActivity;
import de.valvidex.core.ui.component.IDnowLottieFlashLight;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.views.IDnowIDCardBorder;
import de.valvidex.core.ui.views.IDnowLNIDcardOverlay;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.AnimationHelper;
import de.valvidex.core.util.AppConfig;
import de.valvidex.core.util.CountdownTimer;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Strings;
import de.valvidex.core.util.TickTimer;
import de.valvidex.core.util.Timer;
import de.valvidex.core.util.TimerFactory;
import de.valvidex.render.AnimationIds;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

import java.util.concurrent.atomic.AtomicBoolean;

public class DocumentCaptureFragment extends Fragment implements View.OnClickListener, TickTimer.Listener, UiFeedbackListener {
    public static final String TAG = DocumentCaptureFragment.class.getSimpleName();
    public TextView hintText;
    /**
     * Set when the instruction animation starts with auto-continue on, and cleared on a tap or
     * when it finishes. onPause cancels it but keeps the reference, so onResume can see that it
     * was interrupted.
     */
    public Timer countdownTimer;
    public boolean countdownEnabled;
    /**
     * Milliseconds added to the instruction animation length to form the countdown; 2000 unless
     * configured.
     */
    public int countdownDuration;
    public IDnowLNIDcardOverlay cardOverlay;
    public IDnowPrimaryButton primaryButton;
    public FrameLayout frameContainer;
    public TextView titleText;
    public TextView messageText;
    /**
     * One of 3, 10, 11 or 12, as listed above updateUi, taken from the arguments. Any other value
     * leaves updateUi doing only the layout and border steps.
     */
    public int fragmentType;
    public LottieAnimationView animationView;
    public SessionState sessionState;
    public LottieAnimationView loadingAnimation;
    public LinearLayout bottomLayout;
    public LottieAnimationView checkmarkAnimation;
    public IDnowIDCardBorder cardBorder;
    public IDnowLottieFlashLight flashLight;
    public TextView statusText;
    /**
     * Last rectangle from computeCardRect, in screen pixels; null when the overlay is missing.
     */
    public RectF cardRect;
    public int ocrVariant;
    /**
     * Card corners built in updateCardBorder, and passed to the activity again when the ready
     * button is confirmed.
     */
    public Corners corners;
    public DocumentType documentType;
    public TextView detectionText;
    public Animation fadeAnimation;
    public ProgressBar progressBar;
    /**
     * Text that the header cycle in showTimedHeader repeats after the first header fades.
     */
    public String popupMessage;
    public boolean manualMode;
    public ConstraintLayout rootLayout;
    public Guideline bottomGuideline;
    public Guideline topGuideline;
    /** The listener this fragment's view registered on the activity; dropped with the view. */
    public ConnectionListener connectionListener;
    public final TimerFactory timerHelper = new TimerFactory();
    /**
     * Milliseconds left on the countdown as reported by onTick; -1 means there is no countdown to
     * resume.
     */
    public int remainingMillis = -1;
    public AtomicBoolean processing = new AtomicBoolean(false);

    /**
     * Looks up the fragment by its simple class name used as tag, so it finds only an instance
     * added under that tag; findFragmentByTag returns null otherwise.
     */
    public static DocumentCaptureFragment findFragment(BaseIDnowActivity activity) {
        return (DocumentCaptureFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DocumentCaptureFragment.class.getSimpleName());
    }

    /**
     * An empty or null message hides the hint and brings the main message back. On the success
     * type 12 the message stays hidden, as showSuccessState left it. A non-empty message takes the
     * message's place, which keeps its space through INVISIBLE.
     */
    private void setHintText(String message) {
        if (hintText != null && messageText != null) {
            if (TextUtils.isEmpty(message)) {
                if (fragmentType != 12) {
                    messageText.setVisibility(View.VISIBLE);
                }
                hintText.setVisibility(View.GONE);
            } else {
                messageText.setVisibility(View.INVISIBLE);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(message);
            }
        }
    }

    private void navigateToState(SessionState state) {
        // requireActivity comes first, so a detached fragment throws here instead of returning.
        // The view check then drops a navigation that fires after the view is gone, such as the
        // delayed one from scheduleNavigation.
        IDnowActivity activity = (IDnowActivity) requireActivity();
        if (getView() == null) {
            return;
        }
        // The orchestrator step is finished before the activity switches to the next state.
        IDnowOrchestrator.getInstance().finishStep();
        activity.showState(state);
    }

    /**
     * Tints the progress bar, starts its updater thread and, when security features are enabled,
     * restarts the capture session.
     */
    public void startProgress() {
        // The progress drawable must be a RotateDrawable; the tint goes on its inner drawable.
        Drawable drawable = ((RotateDrawable) progressBar.getProgressDrawable()).getDrawable();
        int color = ColorHelper.getColor(ColorHelper.ColorToken.PRIMARY);
        // BlendModeColorFilter needs API 29; older releases use the PorterDuff overload with the
        // same SRC_ATOP mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        int durationMillis = AppSession.getInstance().getSecurityFeatureTimeout() * 1000;
        // The timeout is in seconds and the maximum is twice its value in milliseconds, so a 10
        // second timeout gives 10000 and a maximum of 20000.
        progressBar.setMax(durationMillis * 2);
        progressBar.setProgress(0);
        new Thread(new ProgressUpdater(this)).start();
        progressBar.setVisibility(View.VISIBLE);
        IDnowActivity activity = (IDnowActivity) requireActivity();
        if (AppSession.getInstance().securityFeatureConfig != null
                && AppSession.getInstance().securityFeatureConfig.getSfEnabled()) {
            // Stopping before starting makes the session begin again with this activity. Nothing
            // happens when no session exists.
            CaptureSession session = activity.captureController.session;
            if (session != null) {
                session.stop();
                session.start(activity);
            }
        }
    }

    /**
     * Runs on a primary button tap or when the countdown finishes. It sends the current corners to
     * the activity, logs an analytics event, may pause the capture session, then tells the
     * activity the instruction was confirmed.
     */
    public final void onReadyClicked() {
        IDnowActivity activity = (IDnowActivity) requireActivity();
        activity.setCardCorners(corners, this);
        SessionState state = this.sessionState;
        // States other than the three ready screens log an empty event name.
        String event = "";
        if (state != null) {
            switch (state) {
                case SHOW_FRONT_OCR_INSTRUCTION:
                    event = "Front_ocr_Ready Button";
                    break;
                case SHOW_BACK_OCR_INSTRUCTION:
                    event = "Back_ocr_Ready Button";
                    break;
                case SHOW_FRONT_SECURITY_INSTRUCTION:
                    event = "SF_Ready Button";
                    break;
                default:
                    break;
            }
        }
        AnalyticsLogger.logEvent(event);
        // Capture is paused and restarted for security-feature and automatic OCR instructions
        boolean restartCapture = state == SessionState.SHOW_FRONT_SECURITY_INSTRUCTION
                || (!manualMode && (state == SessionState.SHOW_FRONT_OCR_INSTRUCTION
                        || state == SessionState.SHOW_BACK_OCR_INSTRUCTION));
        if (restartCapture) {
            CaptureController controller = activity.captureController;
            // A controller that is null or already stopped is left alone. Otherwise the session
            // pauses now, and ActivityRefreshTask runs on the main thread 250 ms later.
            if (controller != null && !controller.isStopped()) {
                activity.captureController.session.pause();
                new Handler(Looper.getMainLooper()).postDelayed(new ActivityRefreshTask(activity), 250L);
            }
        }
        // Called for every state, whether or not capture was paused.
        activity.onInstructionConfirmed(this.sessionState);
    }

    @Override
    public void onTick(long timeLeft) {
        // Narrowed to int and stored, so onResume can restart an interrupted countdown with the
        // time that was left.
        remainingMillis = (int) timeLeft;
    }

    /**
     * Only large documents change the layout: the frame moves to between 20% and 75% of the
     * height, and the overlay scale gets the screen aspect ratio. For example, a 1080 x 2340
     * screen gives 2340 / 1080 ≈ 2.17.
     */
    public void applyDocumentLayout(DocumentType type) {
        if (IDnowCommonUtils.isLargeDocument(type)) {
            topGuideline.setGuidelinePercent(0.2F);
            bottomGuideline.setGuidelinePercent(0.75F);
            float width = Resources.getSystem().getDisplayMetrics().widthPixels;
            float height = Resources.getSystem().getDisplayMetrics().heightPixels;
            cardOverlay.setCardScale(0.92F, height / width);
        }
    }

    // Fragment types: 3 verifying, 10 instruction, 11 capture, 12 success
    public void updateUi(SessionState state, int type) {
        // Returns early when the view is gone. The layout and card border are refreshed for every
        // type before the type switch.
        if (getView() == null) {
            return;
        }
        applyDocumentLayout(documentType);
        updateCardBorder();
        if (type != 3) {
            switch (type) {
                case 10:
                    switch (state) {
                        case SHOW_FRONT_OCR_INSTRUCTION:
                            setFlashVisible(false);
                            AnalyticsLogger.logEvent("Front_Ocr_Instruction screen shown");
                            // Manual mode takes priority over the variant. After it, ocrVariant 1
                            // picks the ocr2 texts and a second animation file, and any other
                            // value picks the default texts.
                            if (manualMode) {
                                showInstructionScreen(Strings.get("idnow.platform.ocr.manual.instruction.frontside.title"),
                                        Strings.get("idnow.platform.ocr.manual.instruction.frontside.message"),
                                        Strings.get("idnow.platform.ocr.manual.instruction.frontside.startButton"),
                                        "animation_id_front.json", AnimationIds.animation_id_front);
                                break;
                            }
                            if (1 == ocrVariant) {
                                showInstructionScreen(Strings.get("idnow.platform.ocr2.v4.instruction.frontside.title"),
                                        Strings.get("idnow.platform.ocr2.v4.instruction.frontside.message"),
                                        Strings.get("idnow.platform.ocr2.v4.instruction.frontside.okButton"),
                                        "animation_id_front_2.json", AnimationIds.animation_id_front);
                                break;
                            }
                            showInstructionScreen(Strings.get("idnow.platform.ocr.v4.instruction.frontside.title"),
                                    Strings.get("idnow.platform.ocr.v4.instruction.frontside.message"),
                                    Strings.get("idnow.platform.ocr.v4.instruction.frontside.okButton"),
                                    "animation_id_front.json", AnimationIds.animation_id_front);
                            break;
                        case SHOW_BACK_OCR_INSTRUCTION:
                            setFlashVisible(false);
                            AnalyticsLogger.logEvent("Back_Ocr_Instruction screen shown");
                            if (manualMode) {
                                showInstructionScreen(Strings.get("idnow.platform.ocr.manual.instruction.backside.title"),
                                        Strings.get("idnow.platform.ocr.manual.instruction.backside.message"),
                                        Strings.get("idnow.platform.ocr.manual.instruction.backside.startButton"),
                                        "animation_id_back.json", AnimationIds.animation_id_back);
                                break;
                            }
                            if (1 == ocrVariant) {
                                showInstructionScreen(Strings.get("idnow.platform.ocr2.v4.instruction.backside.title"),
                                        Strings.get("idnow.platform.ocr2.v4.instruction.backside.message"),
                                        Strings.get("idnow.platform.ocr2.v4.instruction.backside.okButton"),
                                        "animation_id_back_2.json", AnimationIds.animation_id_back);
                                break;
                            }
                            // The back-side default keeps the same file name but switches the
                            // animation index for large documents.
                            showInstructionScreen(Strings.get("idnow.platform.ocr.v4.instruction.backside.title"),
                                    Strings.get("idnow.platform.ocr.v4.instruction.backside.message"),
                                    Strings.get("idnow.platform.ocr.v4.instruction.backside.okButton"),
                                    "animation_id_back.json",
                                    IDnowCommonUtils.isLargeDocument(documentType)
                                            ? AnimationIds.animation_id_back_large
                                            : AnimationIds.animation_id_back);
                            break;
                        case SHOW_FRONT_SECURITY_INSTRUCTION:
                            setFlashVisible(true);
                            AnalyticsLogger.logEvent("SF_Instruction screen shown");
                            // Only the security-feature instruction removes the frame padding and
                            // sets its animation to repeat forever.
                            frameContainer.setPadding(0, 0, 0, 0);
                            showInstructionScreen(Strings.get("idnow.platform.securityfeature.v4.instruction.title"),
                                    Strings.get("idnow.platform.securityfeature.v4.instruction.message"),
                                    Strings.get("idnow.platform.securityfeature.v4.instruction.startButton"),
                                    "animation_security_features.json", AnimationIds.animation_security_features);
                            animationView.setRepeatCount(LottieDrawable.INFINITE);
                            break;
                        default:
                            break;
                    }
                    break;
                case 11:
                    switch (state) {
                        // Segmentation states show the instruction text without the loading
                        // animation; the OCR states show it with the loading animation.
                        case FRONT_SEGMENTATION:
                            showFrontOcrInstruction();
                            setLoadingVisible(false);
                            break;
                        case BACK_SEGMENTATION:
                            showBackOcrInstruction();
                            setLoadingVisible(false);
                            break;
                        case FRONT_OCR:
                            showFrontOcrInstruction();
                            setLoadingVisible(true);
                            break;
                        case BACK_OCR:
                            showBackOcrInstruction();
                            setLoadingVisible(true);
                            break;
                        case FRONT_SECURITY_FEATURE:
                        case BACK_SECURITY_FEATURE: {
                            setFlashVisible(true);
                            // With progress enabled, the progress bar replaces the loading
                            // animation.
                            if (AppConfig.getInstance().isProgressEnabled()) {
                                startProgress();
                                setLoadingVisible(false);
                            } else {
                                setLoadingVisible(true);
                            }
                            // The fade is built before showTimedHeader, which uses it after its
                            // first three seconds.
                            fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
                            fadeAnimation.setDuration(2000L);
                            // The header cycle starts with the step-one text, then repeats the
                            // popup message, which falls back to the given default text.
                            showTimedHeader(Strings.get("idnow.platform.securityfeature.v5.header.step1"));
                            popupMessage = Strings.getOrDefault("idnow.platform.securityfeature.v5.popup.message",
                                    "Center card in frame");
                            showTitleAndMessage(Strings.get("idnow.platform.securityfeature.v4.instruction.title"),
                                    Strings.get("idnow.platform.securityfeature.v4.instruction.message"));
                            Boolean torchEnabled = AppConfig.getInstance().torchEnabled;
                            // A null setting counts as off, so the flash icon shows off unless the
                            // config says true.
                            boolean torchOff = !(torchEnabled != null && torchEnabled.booleanValue());
                            IDnowLottieFlashLight flash = this.flashLight;
                            if (flash != null) {
                                if (torchOff) {
                                    flash.showFlashOff();
                                } else {
                                    flash.showFlashOn();
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case 12:
                    // On success the bottom area stays visible. For every state the border gets
                    // the success color and the checkmark animation loads.
                    setBottomLayoutVisible(true);
                    switch (state) {
                        case FRONT_OCR:
                        case BACK_OCR:
                            setFlashVisible(false);
                            showSuccessState();
                            break;
                        case FRONT_SECURITY_FEATURE:
                        case BACK_SECURITY_FEATURE:
                            setFlashVisible(true);
                            progressBar.setVisibility(View.GONE);
                            detectionText.setVisibility(View.GONE);
                            statusText.setVisibility(View.GONE);
                            showSuccessState();
                            break;
                        default:
                            break;
                    }
                    cardBorder.setColor(ColorHelper.getColor(ColorHelper.ColorToken.SUCCESS_COLOR));
                    titleText.setGravity(Gravity.CENTER);
                    AnimationHelper.loadAnimation(checkmarkAnimation, "animation_checkmark.json", AnimationIds.animation_checkmark);
                    // In manual mode a side title replaces the text and the message is cleared.
                    // scheduleNavigation then moves on to the given state three seconds later.
                    if (manualMode) {
                        if (sessionState != null && state == SessionState.SHOW_BACK_OCR_INSTRUCTION) {
                            titleText.setText(Strings.get("idnow.platform.ocr.manual.instruction.frontside.title"));
                        } else {
                            titleText.setText(Strings.get("idnow.platform.ocr.manual.instruction.backside.title"));
                        }
                        messageText.setText("");
                        showSuccessState();
                        scheduleNavigation(state);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Type 3 is the verifying screen: the border turns to the success color, the detection
            // text is hidden, an analyzing status is shown and a timed analytics event starts.
            setFlashVisible(true);
            AnalyticsLogger.logEvent("SF_Verifying results screen shown");
            AnalyticsLogger.startTimedEvent("TS_Security feature verifying results screen");
            cardBorder.setColor(ColorHelper.getColor(ColorHelper.ColorToken.SUCCESS_COLOR));
            detectionText.setVisibility(View.GONE);
            statusText.setText(Strings.getOrDefault("idnow.platform.securityfeature.v5.header.analyzing", "Analyzing document"));
            statusText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used on capture screens: sets the title, hides the message when it is empty, and hides the
     * instruction animation and the primary button. The message must not be null, because isEmpty
     * is called on it. Nothing happens while titleText is null.
     */
    public final void showTitleAndMessage(String title, String message) {
        if (titleText != null) {
            titleText.setText(title);
            if (message.isEmpty()) {
                messageText.setVisibility(View.GONE);
            } else {
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(message);
            }
            animationView.setVisibility(View.GONE);
            SessionState state = this.sessionState;
            // Only FRONT_SECURITY_FEATURE takes the button out of the layout with GONE; other
            // states keep its space with INVISIBLE.
            if (state != null && state == SessionState.FRONT_SECURITY_FEATURE) {
                primaryButton.setVisibility(View.GONE);
            } else {
                primaryButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fills in the instruction texts and plays the named animation. The start of the animation is
     * also what starts the auto-continue countdown.
     */
    public final void showInstructionScreen(String title, String message, String actionLabel, String animationName, int animationIndex) {
        titleText.setText(title);
        messageText.setText(message);
        primaryButton.setText(actionLabel);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                DocumentCaptureFragment fragment = DocumentCaptureFragment.this;
                // The countdown starts only once: a timer already present, running or cancelled,
                // is not replaced. Its length is the configured delay plus the animation length,
                // for example 2000 + 3000 = 5000 ms. This fragment receives its onTick and
                // onFinish calls.
                if (fragment.countdownEnabled && fragment.countdownTimer == null) {
                    int millis = fragment.countdownDuration + (int) fragment.animationView.getDuration();
                    fragment.countdownTimer = new CountdownTimer(millis, 500, fragment).start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        // Loading plays at once, so the listener above is added first to hear the start.
        AnimationHelper.loadAnimation(animationView, animationName, animationIndex);
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();
    }

    /**
     * Passing true hides the detection text. Passing false shows the no-document text, setting it
     * only when it is not already visible, so repeated calls change nothing.
     */
    public void setDetectionHintVisible(boolean visible) {
        TextView detection = detectionText;
        if (detection != null) {
            if (visible) {
                detection.setVisibility(View.GONE);
            } else if (detection.getVisibility() != View.VISIBLE) {
                detectionText.setText(Strings.getOrDefault("idnow.platform.tf.noDocumentDetected", "No document detected"));
                detectionText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Swaps the instruction content for the checkmark. The message and button keep their space,
     * while the animation is removed from the layout.
     */
    public final void showSuccessState() {
        checkmarkAnimation.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.INVISIBLE);
        animationView.setVisibility(View.GONE);
        primaryButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The primary button first cancels any countdown and clears it along with remainingMillis.
        // That way onFinish cannot confirm a second time and onResume will not restart it.
        if (view.getId() == ViewIds.primary_button) {
            Timer timer = countdownTimer;
            if (timer != null) {
                ((CountdownTimer) timer).cancel();
                countdownTimer = null;
                remainingMillis = -1;
            }
            onReadyClicked();
        } else if (view.getId() == ViewIds.close_button) {
            // Close returns the activity to its root fragment and logs a close event named after
            // the current state.
            BaseIDnowActivity activity = (IDnowActivity) requireActivity();
            activity.openRootFragment(activity, 0);
            AnalyticsLogger.logEvent(AnalyticsLogger.closeEventName(sessionState));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds each view once per view creation. updateUi and the rest of the fragment read these
        // fields and expect them to be set.
        View view = inflater.inflate(LayoutIds.fragment_document_capture, container, false);
        bottomLayout = view.findViewById(ViewIds.bottom_layout);
        frameContainer = view.findViewById(ViewIds.frame_container);
        titleText = view.findViewById(ViewIds.title_text);
        messageText = view.findViewById(ViewIds.message_text);
        primaryButton = view.findViewById(ViewIds.primary_button);
        loadingAnimation = view.findViewById(ViewIds.loading_animation);
        flashLight = view.findViewById(ViewIds.flash_light);
        statusText = view.findViewById(ViewIds.status_text);
        detectionText = view.findViewById(ViewIds.detection_text);
        progressBar = view.findViewById(ViewIds.progress_bar);
        ((TextView) view.findViewById(ViewIds.hold_still_text))
                .setText(Strings.getOrDefault("idnow.platform.hint.hold.phone.still", "Hold the phone still"));
        hintText = view.findViewById(ViewIds.hint_text);
        bottomGuideline = view.findViewById(ViewIds.bottom_guideline);
        topGuideline = view.findViewById(ViewIds.top_guideline);
        rootLayout = view.findViewById(ViewIds.root_layout);
        // The flash-light, close button and checkmark get their animations and accessibility
        // labels here.
        AnimationHelper.loadFlashLight(flashLight, "animation_flashlight.json", AnimationIds.animation_flashlight);
        LottieAnimationView closeButton = view.findViewById(ViewIds.close_button);
        AnimationHelper.loadAnimation(closeButton, "animation_close.json", AnimationIds.animation_close);
        AnimationHelper.setLayerColor(closeButton, "disabledState", ColorHelper.getColor(ColorHelper.ColorToken.WHITE));
        closeButton.setContentDescription(Strings.get("idnow.platform.label.close"));
        animationView = view.findViewById(ViewIds.instruction_animation);
        cardOverlay = view.findViewById(ViewIds.card_overlay);
        checkmarkAnimation = view.findViewById(ViewIds.checkmark_animation);
        checkmarkAnimation.setContentDescription(Strings.get("idnow.platform.tick.success"));
        cardBorder = view.findViewById(ViewIds.card_border);
        closeButton.setOnClickListener(this);
        primaryButton.setOnClickListener(this);
        flashLight.setFlashLightOnClick(new FlashLightClickHandler(this));
        IDnowCommonUtils.setFont(getContext(), titleText, "medium");
        IDnowCommonUtils.setFont(getContext(), messageText, "regular");
        IDnowCommonUtils.setFont(getContext(), statusText, "regular");
        IDnowCommonUtils.setFont(getContext(), detectionText, "regular");
        // Auto-continue is off unless the config says true, and its delay falls back to 2000 ms
        // when unset.
        Boolean autoContinue = AppConfig.getInstance().autoContinueEnabled;
        countdownEnabled = autoContinue != null && autoContinue.booleanValue();
        Integer delay = AppConfig.getInstance().autoContinueDelay;
        countdownDuration = delay == null ? 2000 : delay.intValue();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A listener that a newer screen registered stays.
        IDnowActivity activity = (IDnowActivity) getActivity();
        if (activity != null && activity.connectionListener == connectionListener) {
            activity.connectionListener = null;
        }
        animationView.clearAnimation();
        AnalyticsLogger.endTimedEvent(AnalyticsLogger.screenName(sessionState, fragmentType));
        // The view references are dropped, so posted callbacks that check them for null stop, such
        // as the header cycle in showTimedHeader.
        cardBorder = null;
        rootLayout.setOnTouchListener(null);
        rootLayout.removeCallbacks(null);
        rootLayout = null;
        bottomLayout = null;
        flashLight = null;
        cardOverlay = null;
        detectionText = null;
        statusText = null;
        animationView = null;
        checkmarkAnimation = null;
        loadingAnimation = null;
        primaryButton = null;
        messageText = null;
        titleText = null;
        progressBar = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels without clearing the reference or remainingMillis, which is how onResume
        // recognises an interrupted countdown.
        Timer timer = countdownTimer;
        if (timer != null) {
            ((CountdownTimer) timer).cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only restarts when a countdown was interrupted by onPause. A cleared reference
        // (after a click or onFinish), a countdown still running (started before this fragment
        // resumed) or remainingMillis of -1 or 0 means nothing is restarted.
        if (countdownTimer != null && ((CountdownTimer) countdownTimer).isCancelled()) {
            if (remainingMillis > 0) {
                // Restarts with the time left at the last tick: 1800 ms left at pause gives a new
                // 1800 ms countdown.
                countdownTimer = new CountdownTimer(remainingMillis, 500, this).start();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must not be null here. These fields are set before updateUi, which reads
        // manualMode, ocrVariant and documentType.
        fragmentType = getArguments().getInt("fragment_type");
        sessionState = (SessionState) getArguments().getSerializable("session_state");
        ocrVariant = AppConfig.getInstance().ocrVariant;
        documentType = (DocumentType) getArguments().getSerializable("document_type");
        manualMode = AppConfig.getInstance().isManualMode();
        updateUi(sessionState, fragmentType);
        ((IDnowActivity) requireActivity()).connectionListener = connectionListener = new ConnectionListener() {
            private void enableControls() {
                if (DocumentCaptureFragment.this.getView() != null) {
                    IDnowPrimaryButton button = DocumentCaptureFragment.this.primaryButton;
                    if (button != null) {
                        button.setEnabled(true);
                        DocumentCaptureFragment.this.flashLight.setClickable(true);
                    }
                }
            }

            @Override
            public void onConnectionLost() {
                if (DocumentCaptureFragment.this.getView() != null) {
                    DocumentCaptureFragment fragment = DocumentCaptureFragment.this;
                    if (fragment.primaryButton != null && fragment.isVisible()) {
                        fragment.primaryButton.setEnabled(false);
                        fragment.flashLight.setClickable(false);
                    }
                }
            }

            @Override
            public void onConnectionRestored() {
                Button button = DocumentCaptureFragment.this.primaryButton;
                if (button != null) {
                    // Re-enabling waits one second, and enableControls checks then that the view
                    // still exists.
                    button.postDelayed(this::enableControls, 1000L);
                }
            }
        };
        // Starts the timed screen event that onDestroyView ends under the same name.
        AnalyticsLogger.startTimedEvent(AnalyticsLogger.screenName(sessionState, fragmentType));
    }

    /**
     * Hiding uses INVISIBLE, so the flash icon keeps its space. Nothing happens once the reference
     * is cleared in onDestroyView.
     */
    public final void setFlashVisible(boolean visible) {
        ImageView flash = this.flashLight;
        if (flash != null) {
            if (visible) {
                flash.setVisibility(View.VISIBLE);
            } else {
                flash.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * ocrVariant 1 picks the ocr2 back-side texts; any other value picks the default ones.
     */
    public final void showBackOcrInstruction() {
        if (1 == ocrVariant) {
            showTitleAndMessage(Strings.get("idnow.platform.ocr2.v4.instruction.backside.title"),
                    Strings.get("idnow.platform.ocr2.v4.instruction.backside.message"));
        } else {
            showTitleAndMessage(Strings.get("idnow.platform.ocr.v4.instruction.backside.title"),
                    Strings.get("idnow.platform.ocr.v4.instruction.backside.message"));
        }
    }

    // Shows the header for 3 seconds, fades it out, then shows the popup message again after 3 seconds
    public final void showTimedHeader(String text) {
        TextView header = detectionText;
        // The cycle runs while detectionText is set and the type is not 3. The first pass shows
        // the given text and each later pass shows popupMessage, with each pass taking 6 seconds.
        // updateUi sets fadeAnimation just before the first call.
        if (header != null && fragmentType != 3) {
            header.setText(text);
            detectionText.setVisibility(View.VISIBLE);
            detectionText.postDelayed(() -> {
                TextView current = detectionText;
                if (current != null) {
                    if (fragmentType != 3) {
                        current.startAnimation(fadeAnimation);
                    }
                    detectionText.setVisibility(View.GONE);
                    detectionText.postDelayed(() -> {
                        if (fragmentType != 3) {
                            showTimedHeader(popupMessage);
                        }
                    }, 3000L);
                }
            }, 3000L);
        }
    }

    /**
     * Showing touches the border only when it is not already visible; hiding keeps its space.
     */
    public void setCardBorderVisible(boolean visible) {
        View border = this.cardBorder;
        if (border != null) {
            if (visible) {
                if (border.getVisibility() != View.VISIBLE) {
                    this.cardBorder.setVisibility(View.VISIBLE);
                }
            } else {
                border.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * ocrVariant 1 picks the ocr2 front-side texts; any other value picks the default ones.
     */
    public final void showFrontOcrInstruction() {
        if (1 == ocrVariant) {
            showTitleAndMessage(Strings.get("idnow.platform.ocr2.v4.instruction.frontside.title"),
                    Strings.get("idnow.platform.ocr2.v4.instruction.frontside.message"));
        } else {
            showTitleAndMessage(Strings.get("idnow.platform.ocr.v4.instruction.frontside.title"),
                    Strings.get("idnow.platform.ocr.v4.instruction.frontside.message"));
        }
    }

    /**
     * Unlike the other setters this has no null check, so it must run while the view exists.
     */
    public void setBottomLayoutVisible(boolean visible) {
        if (visible) {
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            bottomLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the frame from the overlay rectangle, gives it to the activity and draws the
     * border. A missing overlay, or a rectangle with top 0 or less, leaves the corners and border
     * as they were.
     */
    public void updateCardBorder() {
        RectF rect = computeCardRect();
        cardRect = rect;
        if (rect != null) {
            int top = (int) rect.top;
            int left = (int) rect.left;
            int width = (int) rect.width();
            int height = (int) cardRect.height();
            if (top > 0) {
                int right = width + left;
                int bottom = height + top;
                // Corner points go top-left, top-right, bottom-left, bottom-right as x, y pairs.
                // For left 40, top 300, width 1000 and height 630 they are (40,300), (1040,300),
                // (40,930) and (1040,930).
                corners = new Corners(left, top, right, top, left, bottom, right, bottom);
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((IDnowActivity) activity).setCardCorners(corners, this);
                }
                IDnowIDCardBorder border = this.cardBorder;
                ColorHelper.ColorToken colorKey = ColorHelper.ColorToken.IDCARD_BORDER_NORMAL;
                // All four edges get the normal border color; updateUi sets other colors, such as
                // the success color.
                border.setCorners(left, top, right, top, left, bottom, right, bottom,
                        ColorHelper.getColor(colorKey), ColorHelper.getColor(colorKey),
                        ColorHelper.getColor(colorKey), ColorHelper.getColor(colorKey));
            }
        }
    }

    /**
     * The loading animation loads only when it goes from hidden to visible, so repeated calls with
     * true do not reload it. Passing false removes it from the layout.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            ImageView loading = this.loadingAnimation;
            if (loading != null && loading.getVisibility() != View.VISIBLE) {
                this.loadingAnimation.setVisibility(View.VISIBLE);
                AnimationHelper.loadAnimation(this.loadingAnimation, "animation_loading.json", AnimationIds.animation_loading);
            }
        } else {
            ImageView loading = this.loadingAnimation;
            if (loading != null) {
                loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Measures against the full display size from the system resources, not the size of the
     * fragment's view.
     */
    public RectF computeCardRect() {
        if (cardOverlay != null) {
            float width = Resources.getSystem().getDisplayMetrics().widthPixels;
            float height = Resources.getSystem().getDisplayMetrics().heightPixels;
            return cardOverlay.getCardRect(width, height);
        }
        return null;
    }

    @Override
    public void onFinish() {
        countdownTimer = null;
        remainingMillis = -1;
        if (fragmentType == 10 && getView() != null && isVisible()) {
            onReadyClicked();
        }
    }

    public final void scheduleNavigation(SessionState state) {
        // Posted on the checkmark view with a 3 second delay; navigateToState drops it if the view
        // is gone by then.
        checkmarkAnimation.postDelayed(() -> navigateToState(state), 3000L);
    }

    public void updateHint(String message) {
        // The update is posted to the UI thread, so callers on any thread can use it.
        // requireActivity throws when the fragment is detached.
        requireActivity().runOnUiThread(() -> setHintText(message));
    }

    @Override
    public void unregisterForContextMenu(View view) {
        super.unregisterForContextMenu(view);
    }
}

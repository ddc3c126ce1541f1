/*
 * One fragment class drives the selfie and liveness screens, taking its look from an integer type
 * and a SessionState that open passes through the argument bundle. onCreateView looks up all views
 * and sizes the instruction, dot and eye-focus animations from the oval the selfie overlay
 * returns. onActivityCreated then reads the arguments, calls updateForState to set texts,
 * visibility and animations for the type, and registers a connection listener on the activity that
 * disables the buttons and later re-enables them. onClick routes button presses to the next step,
 * a capture, a confirmation request or a redo.
 */
package de.valvidex.core.ui.main;

import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.capture.CaptureController;
import de.valvidex.core.capture.CaptureSession;
import de.valvidex.core.data.CaptureResult;
import de.valvidex.core.data.ImageProcessor;
import de.valvidex.core.dto.AppSession;
import de.valvidex.core.dto.SessionRequest;
import de.valvidex.core.network.ConnectionListener;
import de.valvidex.core.ui.BaseIDnowActivity;
import de.valvidex.core.ui.ColorHelper;
import de.valvidex.core.ui.FragmentNavigator;
import de.valvidex.core.ui.IDnowActivity;
import de.valvidex.core.ui.component.IDnowGhostButton;
import de.valvidex.core.ui.component.IDnowLottieImageButton;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.views.IDnowSelfieOverlay;
import de.valvidex.core.util.AnimationHelper;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Strings;
import de.valvidex.render.AnimationIds;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

/**
 * Fragment for the selfie and liveness steps: instructions, capture, preview and success.
 */
public class VerificationStepFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the same simple class name that findFragment uses as the lookup tag.
     */
    public static String TAG = VerificationStepFragment.class.getSimpleName();

    public SessionState sessionState;
    /**
     * Selects the screen in updateForState: 0 instruction, 1 capture, 2 preview, 3 success, 4
     * head-turn; any other value leaves the views as inflated.
     */
    public int fragmentType;
    public LottieAnimationView instructionAnimation;
    public IDnowLottieImageButton captureButton;
    public IDnowPrimaryButton primaryButton;
    public ImageView previewImage;
    public TextView titleText;
    public TextView messageText;
    public ConstraintLayout loadingLayout;
    public LottieAnimationView loadingAnimation;
    public ConstraintLayout contentLayout;
    public LottieAnimationView successAnimation;
    public TextView successText;
    public FrameLayout successLayout;
    public LottieAnimationView livenessDot;
    public TextView stopText;
    public FrameLayout stopSignLayout;
    public ConstraintLayout rootLayout;
    public LottieAnimationView eyesFocusAnimation;
    public LottieAnimationView arrowAnimation;
    public LottieAnimationView stopSignAnimation;
    /**
     * Taken once in onCreateView and changed in place there and again in updateForState, so the
     * values written last are the ones applied.
     */
    public ConstraintLayout.LayoutParams instructionLayoutParams;
    /**
     * The selfie overlay's oval, computed from the full display size in pixels rather than from
     * this fragment's view size.
     */
    public RectF faceRect;
    public IDnowGhostButton secondaryButton;

    /**
     * Set in onActivityCreated; onDestroyView reads it to unregister this fragment's connection
     * listener.
     */
    public IDnowActivity idnowActivity;
    public IDnowSelfieOverlay selfieOverlay;
    /** The listener this fragment registered on the activity; dropped with the view. */
    public ConnectionListener connectionListener;

    public TextView popupText;

    /**
     * Returns null when no fragment carries the simple-class-name tag.
     */
    public static VerificationStepFragment findFragment(BaseIDnowActivity activity) {
        return (VerificationStepFragment) activity.getSupportFragmentManager().findFragmentByTag(VerificationStepFragment.class.getSimpleName());
    }

    /**
     * The type and state travel in the bundle under the keys onActivityCreated reads, so a
     * fragment built any other way has no arguments to read.
     */
    public static void open(BaseIDnowActivity activity, int type, SessionState state) {

        Bundle args = new Bundle();
        args.putInt("fragment_type", type);
        args.putSerializable("session_state", state);
        FragmentNavigator.showFragment(activity, ViewIds.fragmentContainer, VerificationStepFragment.class, args, true, 0, 0);
    }

    /**
     * Places the stop sign to the left of the arrow: its end is tied to the arrow's start with a
     * 20dp margin, and bias 1.0 pushes it against the arrow. The visibility check keeps the
     * constraints and the animation from being reapplied while it is already shown.
     */
    public static void showStopSign(VerificationStepFragment fragment) {
        if (fragment.stopSignLayout.getVisibility() != View.VISIBLE) {
            ConstraintSet set = new ConstraintSet();
            // Cloning the current constraints means only the stop sign's links change when applyTo
            // writes the set back.
            set.clone(fragment.rootLayout);
            set.connect(ViewIds.stopSignLayout, ConstraintSet.END, ViewIds.arrowAnimation, ConstraintSet.START, IDnowCommonUtils.dpToPx(fragment.getContext(), 20));
            set.setHorizontalBias(ViewIds.stopSignLayout, 1.0f);
            set.applyTo(fragment.rootLayout);
            fragment.stopSignLayout.setVisibility(View.VISIBLE);
            AnimationHelper.loadAnimationWithFallback(fragment.stopSignAnimation, "animation_stop_sign.json", "stop_signal.json", AnimationIds.stopSign);
        }
    }

    /**
     * Mirror of showStopSign: the sign's start is tied to the arrow's end, and bias 0.0 pulls it
     * toward the arrow on the right side.
     */
    public static void showStopSignRight(VerificationStepFragment fragment) {
        if (fragment.stopSignLayout.getVisibility() != View.VISIBLE) {
            ConstraintSet set = new ConstraintSet();
            set.clone(fragment.rootLayout);
            set.connect(ViewIds.stopSignLayout, ConstraintSet.START, ViewIds.arrowAnimation, ConstraintSet.END, IDnowCommonUtils.dpToPx(fragment.getContext(), 20));
            set.setHorizontalBias(ViewIds.stopSignLayout, 0.0f);
            set.applyTo(fragment.rootLayout);
            fragment.stopSignLayout.setVisibility(View.VISIBLE);
            AnimationHelper.loadAnimationWithFallback(fragment.stopSignAnimation, "animation_stop_sign.json", "stop_signal.json", AnimationIds.stopSign);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() is assumed non-null here, so the fragment must come from open.
        this.fragmentType = getArguments().getInt("fragment_type");
        this.sessionState = (SessionState) getArguments().getSerializable("session_state");

        this.idnowActivity = (IDnowActivity) getActivity();
        // Runs only now, after onCreateView has filled the view fields and faceRect that
        // updateForState reads.
        updateForState();
        // Storing the same instance in both places lets onDestroyView tell whether the activity
        // still holds this fragment's listener.
        this.idnowActivity.connectionListener = this.connectionListener = new ConnectionListener() {
            @Override
            public void onConnectionLost() {
                // The button fields outlive the view, so the check keeps a lost connection from
                // touching views of a destroyed screen.
                if (VerificationStepFragment.this.getView() != null) {
                    VerificationStepFragment.this.primaryButton.setEnabled(false);
                    VerificationStepFragment.this.captureButton.disableButton();
                    VerificationStepFragment.this.secondaryButton.setEnabled(false);
                }
            }

            @Override
            public void onConnectionRestored() {
                // Re-enabling waits one second, and the runnable checks the view again because the
                // fragment may lose it during the delay.
                VerificationStepFragment.this.primaryButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (VerificationStepFragment.this.getView() != null && VerificationStepFragment.this.primaryButton != null) {
                            VerificationStepFragment.this.primaryButton.setEnabled(true);
                            VerificationStepFragment.this.captureButton.enableButton();
                            VerificationStepFragment.this.secondaryButton.setEnabled(true);
                        }
                    }
                }, 1000);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A listener that a newer screen registered stays.
        if (idnowActivity != null && idnowActivity.connectionListener == connectionListener) {
            idnowActivity.connectionListener = null;
        }
    }

    @Override
    public void onClick(View view) {
        IDnowActivity activity = (IDnowActivity) getActivity();
        // Only types 0 and 2 react to the primary button; for the other types it does nothing.
        if (view.getId() == ViewIds.primaryButton) {
            if (this.fragmentType == 0) {
                // Type 0: the instruction screen is removed before the activity starts the step
                // for the stored state.
                FragmentNavigator.removeFragment(activity, VerificationStepFragment.class);
                activity.startStep(this.sessionState);
            } else if (this.fragmentType == 2) {
                // Type 2: loading is shown while the confirmation request for this state, with its
                // flag set to true, is sent.
                showLoading();
                IDnowOrchestrator.getInstance().sendRequest(new SessionRequest(this.sessionState, true));
            }
        } else if (view.getId() == ViewIds.captureButton) {

            // Shows loading and disables the capture button so it cannot be pressed again while
            // the capture runs.
            showLoading();
            this.captureButton.disableButton();
            CaptureSession captureSession = activity.captureSession;
            // The capture session gets the activity's current state, not this fragment's
            // sessionState.
            captureSession.sessionState = activity.currentState;
            CaptureController controller = captureSession.controller;
            // The overlay is hidden only when the session already has a controller.
            if (controller != null) {
                controller.hideOverlay();
            }
        } else if (view.getId() == ViewIds.secondaryButton) {
            // The secondary button, shown with the redo text on the preview, opens a new instance
            // of this fragment as type 1 (capture) with the same state.
            open((BaseIDnowActivity) getActivity(), 1, this.sessionState);
        } else if (view.getId() == ViewIds.closeButton) {
            activity.openRootFragment(activity, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields below must all be assigned before updateForState runs from onActivityCreated.
        View view = inflater.inflate(LayoutIds.fragmentVerificationStep, container, false);
        this.contentLayout = view.findViewById(ViewIds.contentLayout);
        this.titleText = view.findViewById(ViewIds.titleText);
        this.messageText = view.findViewById(ViewIds.messageText);
        IDnowCommonUtils.setFont(getContext(), this.titleText, "bold");

        this.captureButton = view.findViewById(ViewIds.captureButton);
        this.primaryButton = view.findViewById(ViewIds.primaryButton);
        this.secondaryButton = view.findViewById(ViewIds.secondaryButton);
        this.previewImage = view.findViewById(ViewIds.previewImage);
        this.loadingLayout = view.findViewById(ViewIds.loadingLayout);
        this.loadingAnimation = view.findViewById(ViewIds.loadingAnimation);
        this.captureButton.setContentDescription(Strings.get("idnow.platform.label.capture"));
        this.livenessDot = view.findViewById(ViewIds.livenessDot);
        this.arrowAnimation = view.findViewById(ViewIds.arrowAnimation);
        this.stopSignLayout = view.findViewById(ViewIds.stopSignLayout);
        this.stopSignAnimation = view.findViewById(ViewIds.stopSignAnimation);
        this.stopText = view.findViewById(ViewIds.stopText);
        this.popupText = view.findViewById(ViewIds.popupText);
        this.stopText.setText(Strings.getOrDefault("idnow.platform.liveness.v4.instruction.stop", "STOP"));
        LottieAnimationView closeButton = view.findViewById(ViewIds.closeButton);
        AnimationHelper.loadAnimation(closeButton, "animation_close.json", AnimationIds.close);
        AnimationHelper.setLayerColor(closeButton, "disabledState", ColorHelper.getColor(ColorHelper.ColorToken.WHITE));


        closeButton.setContentDescription(Strings.get("idnow.platform.label.close"));
        this.rootLayout = view.findViewById(ViewIds.rootLayout);
        // Reused by updateForState and the liveness listener, so it is stored as a field.
        this.instructionAnimation = view.findViewById(ViewIds.instructionAnimation);
        // Not saved, so a re-shown fragment's restored view state does not undo what updateForState
        // set (the liveness instruction's endless repeat count).
        this.instructionAnimation.setSaveEnabled(false);
        this.selfieOverlay = view.findViewById(ViewIds.selfieOverlay);
        this.successAnimation = view.findViewById(ViewIds.successAnimation);
        this.successAnimation.setContentDescription(Strings.get("idnow.platform.tick.success"));
        this.successText = view.findViewById(ViewIds.successText);
        IDnowCommonUtils.setFont(getContext(), this.successText, "bold");
        this.successLayout = view.findViewById(ViewIds.successLayout);
        this.instructionLayoutParams = (ConstraintLayout.LayoutParams) this.instructionAnimation.getLayoutParams();
        this.eyesFocusAnimation = view.findViewById(ViewIds.eyesFocusAnimation);
        FrameLayout.LayoutParams eyesFocusParams =
                (FrameLayout.LayoutParams) this.eyesFocusAnimation.getLayoutParams();
        ViewGroup.MarginLayoutParams livenessDotParams = (ConstraintLayout.LayoutParams) this.livenessDot.getLayoutParams();
        // The full display size in pixels is passed to the overlay; faceRect and all the margins
        // below derive from it.
        float screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        float screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        this.faceRect = this.selfieOverlay.getOvalRect(screenWidth, screenHeight);

        // Example with density 2 (8dp = 16px): faceTop 300 and faceWidth 400 give a top margin of
        // 284 and a width of 470 (35dp = 70px) for the instruction animation.
        int faceTop = (int) this.faceRect.top;
        int faceWidth = (int) this.faceRect.width();
        // When the oval's top is 0 or less, the animations keep their sizes and margins from the
        // layout.
        if (faceTop > 0) {
            //where to put the lottie face view
            this.instructionLayoutParams.topMargin = faceTop - IDnowCommonUtils.dpToPx(getContext(), 8);
            this.instructionLayoutParams.width = faceWidth + IDnowCommonUtils.dpToPx(getContext(), 35);
            this.instructionAnimation.setLayoutParams(this.instructionLayoutParams);

            // The dot sits 40dp above the oval's top, higher than the instruction (8dp) and the
            // eye-focus view (5dp).
            livenessDotParams.topMargin = faceTop - IDnowCommonUtils.dpToPx(getContext(), 40);
            this.livenessDot.setLayoutParams(livenessDotParams);

            eyesFocusParams.width = faceWidth + IDnowCommonUtils.dpToPx(getContext(), 22);
            eyesFocusParams.topMargin = faceTop - IDnowCommonUtils.dpToPx(getContext(), 5);
            this.eyesFocusAnimation.setLayoutParams(eyesFocusParams);

        }
        AnimationHelper.loadAnimationWithFallback(
                this.livenessDot, "animation_liveness_dot.json", "eyes_focus_dot.json", AnimationIds.livenessDot);

        closeButton.setOnClickListener(new CloseClickListener(this));
        this.captureButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        this.primaryButton.setOnClickListener(this);
        this.secondaryButton.setOnClickListener(this);
        // Loading starts hidden; showLoading makes it visible again for captures and
        // confirmations.
        hideLoading();
        IDnowCommonUtils.setFont(getContext(), this.messageText, "regular");
        IDnowCommonUtils.setFont(getContext(), this.popupText, "regular");
        return view;
    }

    public void hideLoading() {
        this.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the loading animation again on each call before it is seen.
     */
    public final void showLoading() {
        this.loadingLayout.setVisibility(View.VISIBLE);
        AnimationHelper.loadAnimation(this.loadingAnimation, "animation_loading.json", AnimationIds.loading);
    }

    /**
     * switches on state changes to match what the UI should look like
     */
    public final void updateForState() {

        switch (this.fragmentType) {
            case 0:
                // Switching on an enum throws a NullPointerException when sessionState is null, so
                // types 0 and 4 need a state.
                switch (this.sessionState) {
                    // Face comparison overrides the onCreateView sizing: top margin is the oval's
                    // top exactly, and width is the oval width plus 20dp.
                    case SHOW_FACE_COMPARISON_INSTRUCTION:
                        this.instructionLayoutParams.topMargin = (int) this.faceRect.top;
                        this.instructionLayoutParams.width = (int) (IDnowCommonUtils.dpToPx(getContext(), 20) + this.faceRect.width());
                        this.instructionAnimation.setLayoutParams(this.instructionLayoutParams);

                        this.titleText.setText(Strings.get("idnow.platform.selfie.manual.instruction.title"));
                        this.messageText.setText(Strings.get("idnow.platform.selfie.manual.instruction.message"));
                        this.primaryButton.setText(Strings.get("idnow.platform.selfie.manual.instruction.okButton"));
                        this.secondaryButton.setVisibility(View.GONE);
                        this.captureButton.setVisibility(View.GONE);
                        AnimationHelper.loadAnimation(this.instructionAnimation, "animation_selfie.json", AnimationIds.selfie);
                        this.instructionAnimation.setVisibility(View.VISIBLE);
                        this.previewImage.setVisibility(View.GONE);
                        break;
                    // Liveness instruction: 8dp above the oval's top and 40dp wider than it. The
                    // animation repeats forever, and the title is hidden instead of given text.
                    case SHOW_LIVENESS_INSTRUCTION:
                        this.instructionLayoutParams.topMargin = (int) (this.faceRect.top - IDnowCommonUtils.dpToPx(getContext(), 8));
                        this.instructionLayoutParams.width =
                                (int) (this.faceRect.width() + IDnowCommonUtils.dpToPx(getContext(), 40));
                        this.instructionAnimation.setLayoutParams(this.instructionLayoutParams);
                        AnimationHelper.loadAnimation(this.instructionAnimation, "animation_liveness_instruction.json", AnimationIds.livenessInstruction);
                        this.titleText.setVisibility(View.GONE);
                        this.primaryButton.setText(
                                Strings.get("idnow.platform.liveness.v4.instruction.button"));
                        this.secondaryButton.setVisibility(View.GONE);
                        this.captureButton.setVisibility(View.GONE);
                        this.livenessDot.setVisibility(View.VISIBLE);
                        this.instructionAnimation.setRepeatCount(LottieDrawable.INFINITE);
                        this.instructionAnimation.setVisibility(View.VISIBLE);
                        this.previewImage.setVisibility(View.GONE);

                        // Attaches InstructionAnimationListener as a per-frame update listener for
                        // the looping animation.
                        this.instructionAnimation.addAnimatorUpdateListener(new InstructionAnimationListener(this));
                        break;
                    default:
                        break;
                }
                break;
            // Capture screen: only the capture button is active; the primary button stays
            // INVISIBLE so the layout keeps its place.
            case 1:
                this.titleText.setText(Strings.get("idnow.platform.selfie.manual.capture.title"));
                this.messageText.setText(Strings.get("idnow.platform.selfie.manual.capture.message"));
                this.primaryButton.setVisibility(View.INVISIBLE);
                this.secondaryButton.setVisibility(View.GONE);
                this.captureButton.setVisibility(View.VISIBLE);
                this.captureButton.enableButton();
                this.instructionAnimation.setVisibility(View.GONE);
                this.previewImage.setVisibility(View.GONE);
                AnimationHelper.loadButtonAnimation(this.captureButton, "animation_capture.json", AnimationIds.capture);
                break;
            // Preview screen: the captured frame is shown with yes and redo buttons.
            case 2:
                this.idnowActivity.getClass();
                this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                this.titleText.setText(Strings.get("idnow.platform.selfie.manual.preview.title"));
                this.messageText.setText(Strings.get("idnow.platform.selfie.manual.preview.message"));
                this.primaryButton.setText(Strings.get("idnow.platform.selfie.manual.preview.yesButton"));
                this.secondaryButton.setText(Strings.get("idnow.platform.selfie.manual.preview.redoButton"));
                this.primaryButton.setVisibility(View.VISIBLE);
                this.secondaryButton.setVisibility(View.VISIBLE);
                this.captureButton.setVisibility(View.GONE);
                this.instructionAnimation.setVisibility(View.GONE);
                this.previewImage.setVisibility(View.VISIBLE);
                // Reads the frame stored in the shared session; it must be set before type 2
                // opens, since its data, width and height are read directly.
                CaptureResult captureResult = AppSession.getInstance().captureResult;

                ImageProcessor imageProcessor = new ImageProcessor(requireContext());
                // The raw frame is converted using its width and height, then compressed at
                // quality 100 before being handed to the image loader.
                byte[] compressedData = imageProcessor.compress(imageProcessor.convertFrame(captureResult.data, captureResult.width, captureResult.height), 100);

                AnimationHelper.ImageLoaderTask loaderTask = new AnimationHelper.ImageLoaderTask(this.previewImage);

                // ImageLoaderTask receives the compressed bytes and fills previewImage.
                loaderTask.execute(compressedData);
                break;
            // Success screen: the whole content layout is hidden and only the checkmark and the
            // success text remain.
            case 3:
                hideLoading();
                this.contentLayout.setVisibility(View.GONE);
                this.successAnimation.setVisibility(View.VISIBLE);
                AnimationHelper.loadAnimation(this.successAnimation, "animation_checkmark.json", AnimationIds.checkmark);
                this.successText.setVisibility(View.VISIBLE);
                this.successLayout.setVisibility(View.VISIBLE);
                // Only FACE_COMPARISON gets the selfie text; every other state falls through to
                // the liveness text with "Success!" as its fallback.
                if (this.sessionState == SessionState.FACE_COMPARISON) {
                    this.successText.setText(Strings.get("idnow.platform.selfie.manual.success.message"));
                    break;
                }
                this.successText.setText(Strings.getOrDefault("idnow.platform.liveness.v4.success.message", "Success!"));
                break;
            // Head-turn screen for liveness: the popup first shows the eyes-focus message, and the
            // arrow animation shows the direction.
            case 4:
                this.titleText.setVisibility(View.GONE);
                this.instructionAnimation.setVisibility(View.GONE);
                // INVISIBLE keeps the hidden button's place in the layout.
                this.primaryButton.setVisibility(View.INVISIBLE);
                this.secondaryButton.setVisibility(View.GONE);
                this.livenessDot.setVisibility(View.VISIBLE);
                this.popupText.setVisibility(View.VISIBLE);
                this.popupText.setText(
                        Strings.getOrDefault("idnow.platform.liveness.v4.popup.eyes.focus.message", "keep both eyes on blue dot"));
                this.arrowAnimation.setVisibility(View.VISIBLE);
                final ConstraintSet eyesFocusLabelSet = new ConstraintSet();
                eyesFocusLabelSet.clone(this.rootLayout);
                // Ties the message text's bottom to the root's bottom, pinning the instruction to
                // the lower edge.
                eyesFocusLabelSet.connect(ViewIds.messageText, ConstraintSet.BOTTOM, ViewIds.rootLayout, ConstraintSet.BOTTOM);
                eyesFocusLabelSet.applyTo(this.rootLayout);

                switch (this.sessionState) {
                    case FACE_LOOKLEFT_IMAGE_VERIFICATION: {
                        this.messageText.setText(Strings.get("idnow.platform.liveness.v4.instruction.left.message"));
                        final String leftMessage = Strings.getOrDefault("idnow.platform.liveness.v4.popup.face.left.message", "Turn head left and stop");
                        // DelayedTextRunnable is posted with the left message, to run on the
                        // popup's handler 3000 ms later.
                        this.popupText.postDelayed(new DelayedTextRunnable(this, leftMessage), 3000);
                        AnimationHelper.loadAnimation(this.arrowAnimation, "animation_arrow_left.json", AnimationIds.arrowLeft);
                        break;
                    }
                    case FACE_LOOKRIGHT_IMAGE_VERIFICATION: {
                        this.messageText.setText(Strings.get("idnow.platform.liveness.v4.instruction.right.message"));
                        final String rightMessage = Strings.getOrDefault("idnow.platform.liveness.v4.popup.face.right.message", "Turn head right and stop");
                        // Same as the left case, with the right message and the right arrow
                        // animation.
                        this.popupText.postDelayed(new DelayedTextRunnable(this, rightMessage), 3000);
                        AnimationHelper.loadAnimation(this.arrowAnimation, "animation_arrow_right.json", AnimationIds.arrowRight);
                        break;
                    }
                    // Any other state keeps the eyes-focus popup but sets no direction text and
                    // loads no arrow animation.
                    default:
                        break;
                }
                break;
        }
    }
}

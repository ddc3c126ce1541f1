package de.valvidex.core.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.json.JSONObject;

import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowResult;
import de.valvidex.core.capture.CameraCapture;
import de.valvidex.core.capture.CaptureController;
import de.valvidex.core.capture.CaptureSession;
import de.valvidex.core.capture.ImageAnalyzer;
import de.valvidex.core.capture.TargetSize;
import de.valvidex.core.capture.tensorflow.IDnowTFOverlayView;
import de.valvidex.core.data.CaptureResult;
import de.valvidex.core.dto.AppSession;
import de.valvidex.core.dto.ResponseWrapper;
import de.valvidex.core.dto.SessionEvent;
import de.valvidex.core.network.ConnectionListener;
import de.valvidex.core.network.NetworkConnection;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.ui.emirates.IDnowEmiratesNfcActivity;
import de.valvidex.core.ui.main.ActionFragment;
import de.valvidex.core.ui.main.AlternativeMethodFragment;
import de.valvidex.core.ui.main.BankTransferFragment;
import de.valvidex.core.ui.main.CancelDialogFragment;
import de.valvidex.core.ui.main.ConsentFragment;
import de.valvidex.core.ui.main.DocumentCaptureFragment;
import de.valvidex.core.ui.main.FeedbackFragment;
import de.valvidex.core.ui.main.FinishFragment;
import de.valvidex.core.ui.main.IntroController;
import de.valvidex.core.ui.main.RatingFragment;
import de.valvidex.core.ui.main.VerificationStepFragment;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.AppConfig;
import de.valvidex.render.LayoutIds;
import de.valvidex.render.ViewIds;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The main ident screen. It shows one fragment per step the identity server names (the
 * orchestrator calls {@link #showState} with each next state), sends each finished step through
 * the orchestrator and runs the camera for the capture steps behind its fragments.
 * <p>
 * Document steps: instructions, capture, success and verifying are the DocumentCaptureFragment
 * types 10, 11, 12 and 3. Selfie and liveness: VerificationStepFragment types 0 to 4. The
 * video selfie is the ActionFragment; feedback, bank transfer, rating and finish have their own
 * fragments, and the NFC step runs in IDnowEmiratesNfcActivity.
 */
public class IDnowActivity extends BaseIDnowActivity implements CaptureController.CaptureListener, ImageAnalyzer.CaptureTarget {

    /** How long the success screen of a captured step stays before the next step opens. */
    public static final long SUCCESS_DISPLAY_MILLIS = 2000L;
    /** Frames of a capture without automatic detection are taken after this time. */
    public static final long UNDETECTED_CAPTURE_DELAY_MILLIS = 3000L;
    public static final int NFC_REQUEST_CODE = 1;

    /**
     * True while a cancellation ends the ident, so a second one does not start. Set by the screen
     * that starts the cancellation; cleared when a new main screen starts, and by
     * ApprovalCancellationCallback after its cancellation.
     */
    public static final AtomicBoolean cancellationInProgress = new AtomicBoolean(false);

    public CaptureController captureController;
    public CaptureSession captureSession;
    /** The step on screen. */
    public SessionState currentState;
    /** The showing fragment's listener for the device network going and coming back. */
    public ConnectionListener connectionListener;
    /** The connection to the identity server; set by the orchestrator when this screen starts. */
    public NetworkConnection networkConnection;
    /** The countdown that ends a cancelled ident once the abort request has gone out. */
    public CountDownTimer countdownTimer;
    /** Set once the countdown has waited one more round for the socket to empty. */
    public boolean retryScheduled;
    /** When true, the finish step waits for its button instead of ending the ident by itself. */
    public boolean autoFinishDisabled;
    /** The card frame of the document step on screen. */
    public Corners cardCorners;
    public PreviewView previewView;
    public IDnowTFOverlayView overlayView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The server answer already acted on, so a later showState does not act on it twice. */
    private ResponseWrapper handledResponse;
    /** The step fragment on screen; feedback shows over it. */
    private Class<? extends Fragment> stepFragment;
    /** The rating step has its answer (skipped or rated). */
    private boolean ratingAnswered;
    /** True while the intro sequence shows; a step's screen waits for its end (onIntroFinished). */
    private boolean introRunning;
    /** The step whose screen opens when the intro sequence ends. */
    private SessionState stateAfterIntro;

    /**
     * Marks whether the abort countdown has already waited once more.
     */
    public static void setRetryScheduled(IDnowActivity activity, boolean retryScheduled) {
        activity.retryScheduled = retryScheduled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orchestrator follows this screen from here on and asks the server for the first step.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityIdnow);
        cancellationInProgress.set(false);
        previewView = findViewById(ViewIds.previewView);
        overlayView = findViewById(ViewIds.overlayView);
        captureController = CaptureController.create(this, this, previewView, new TargetSize());
        captureSession = new CaptureSession(captureController);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLost(Network network) {
                runOnUiThread(() -> {
                    if (connectionListener != null) {
                        connectionListener.onConnectionLost();
                    }
                });
            }

            @Override
            public void onAvailable(Network network) {
                runOnUiThread(() -> {
                    if (connectionListener != null) {
                        connectionListener.onConnectionRestored();
                    }
                });
            }
        };
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new StepEndWatcher(), false);
        // The intro list is the screen's first fragment; the first step's screen removes it.
        if (savedInstanceState == null) {
            FragmentNavigator.showFragment(this, ViewIds.fragmentContainer, IntroController.class, null, false, 0, 0);
            introRunning = !AppSession.getInstance().introItems.isEmpty();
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
        registerNetworkCallback();
    }

    @Override
    public void onStop() {
        unregisterNetworkCallback();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (captureController instanceof CameraCapture) {
            ((CameraCapture) captureController).stop();
            ((CameraCapture) captureController).detector.close();
        }
    }

    /**
     * Shows the given step. Called by the orchestrator on the main thread with the next state of
     * each server answer, and by the document success screen in manual mode. When the answer is
     * the one to a captured step, that step's success screen shows first.
     */
    public void showState(SessionState state) {
        ResponseWrapper answer = IDnowOrchestrator.getInstance().lastResponse;
        SessionState answered = null;
        if (answer != null && answer != handledResponse) {
            handledResponse = answer;
            answered = answer.sessionState;
        }
        if (answered == SessionState.START_DOCUMENT_COMPONENT && AppSession.getInstance().documentType == null) {
            // The document component started without a document to capture.
            if (cancellationInProgress.compareAndSet(false, true)) {
                new ApprovalCancellationCallback(this).onDocumentCountInsufficient();
            }
            return;
        }
        if (answered != null && isDocumentCapture(answered)) {
            showDocumentSuccess(answered, state);
        } else if (answered == SessionState.FACE_COMPARISON
                || answered == SessionState.FACE_LOOKLEFT_IMAGE_VERIFICATION
                || answered == SessionState.FACE_LOOKRIGHT_IMAGE_VERIFICATION) {
            captureSession.stop();
            openVerificationStep(3, answered);
            handler.postDelayed(() -> {
                IDnowOrchestrator.getInstance().finishStep();
                openState(state);
            }, SUCCESS_DISPLAY_MILLIS);
        } else {
            openState(state);
        }
    }

    /**
     * Asks the server for the step that follows the given one (for example the capture after its
     * instruction); its answer opens that step.
     */
    public void startStep(SessionState state) {
        new SessionDispatchTask(this, state).run();
    }

    /**
     * The user confirmed a document instruction (Ready or the auto-continue countdown).
     */
    public void onInstructionConfirmed(SessionState state) {
        AnalyticsLogger.logEvent("Instruction confirmed: " + state);
        startStep(state);
    }

    /**
     * Moves the ident to the given state, which the server is told of (for example the end of the
     * bank transfer); its answer opens the next step.
     */
    public void setSessionState(SessionState state) {
        currentState = state;
        new SessionDispatchTask(this, state).run();
    }

    /**
     * The rating step ended: skipped or not rated (false), or the rating page was opened (true).
     * The ident goes on with the next step.
     */
    public void onRatingResult(boolean rated) {
        if (ratingAnswered) {
            return;
        }
        ratingAnswered = true;
        AnalyticsLogger.logValue("Rating", String.valueOf(rated));
        new SessionDispatchTask(this, SessionState.RATING).run();
    }

    public boolean isAutoFinishDisabled() {
        return autoFinishDisabled;
    }

    /**
     * Keeps the card frame of the document step and hands it to the detection: the overlay's
     * guide points and the area the document must lie in.
     */
    public void setCardCorners(Corners corners, DocumentCaptureFragment fragment) {
        cardCorners = corners;
        if (corners == null) {
            return;
        }
        if (overlayView != null) {
            overlayView.setCorners(new PointF((float) corners.topLeftX, (float) corners.topLeftY),
                    new PointF((float) corners.bottomLeftX, (float) corners.bottomLeftY),
                    new PointF((float) corners.topRightX, (float) corners.topRightY),
                    new PointF((float) corners.bottomRightX, (float) corners.bottomRightY));
        }
        captureController.drawOverlay(overlayView, fragment, new RectF((float) corners.topLeftX,
                (float) corners.topLeftY, (float) corners.bottomRightX, (float) corners.bottomRightY));
    }

    /**
     * Hands the camera picture on screen to the receiver (the security-feature frames); nothing
     * before the first picture. The receiver sizes it to height x width.
     */
    public void requestBitmap(ImageAnalyzer.BitmapReceiver receiver, int height, int width) {
        Bitmap picture = previewView == null ? null : previewView.getBitmap();
        if (picture != null && height > 0 && width > 0) {
            receiver.deliverBitmap(picture);
        }
    }

    /**
     * Starts the paused capture afresh: stored frames and detections are dropped and frames flow
     * again (run shortly after an instruction is confirmed).
     */
    public void refresh() {
        if (captureController != null && !captureController.isStopped()) {
            captureController.reset();
            captureController.resume();
        }
    }

    /**
     * Ends the ident as cancelled with the given reason (the abort countdown's end).
     */
    public void completeWithMessage(String message) {
        IDnowOrchestrator.getInstance().setCancellationReason(message);
        IDnowResult result = new IDnowResult(IDnowResult.ResultType.CANCELLED, message);
        IDnowOrchestrator.getInstance().finishWithResult(this, ViewIds.fragmentContainer, message, result);
    }

    /**
     * Cancels the ident: the abort request with the reason goes to the server and the ident ends
     * CANCELLED once the socket has sent it (ActivityCountdownTimer, waiting at most once more).
     */
    public void cancelWithReason(String reason) {
        AnalyticsLogger.logValue("Cancel", reason);
        captureSession.stop();
        NetworkConnection connection = networkConnection;
        if (connection instanceof WebSocketConnection) {
            WebSocketConnection socket = (WebSocketConnection) connection;
            socket.sendRequest(RequestFactory.createAbortRequest(socket.getSessionToken(), socket.transactionId, reason), null);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        retryScheduled = false;
        countdownTimer = new ActivityCountdownTimer(this, 500L, 1000L, reason);
        countdownTimer.start();
    }

    /**
     * Frames were stored by the camera: they complete the step that asked for them.
     */
    @Override
    public void onFramesStored(CaptureResult preview, CaptureResult fullResolution) {
        SessionState state = captureSession.sessionState;
        // No step asks for frames, or the security-feature check takes its own until its timeout.
        if (state == null || captureSession.frameTicker != null || isFinishing()) {
            return;
        }
        captureSession.sessionState = null;
        AppSession.getInstance().captureResult = preview;
        if (state == SessionState.FACE_COMPARISON) {
            // The user checks the picture before it is sent.
            openVerificationStep(2, state);
        } else {
            if (state == SessionState.FRONT_SECURITY_FEATURE || state == SessionState.BACK_SECURITY_FEATURE) {
                openDocumentStep(3, state);
            }
            IDnowOrchestrator.getInstance().handleSessionEvent(new SessionEvent<>(state, preview));
        }
    }

    /**
     * The security-feature check has taken its frames for the whole timeout: the document is
     * verified and the step sent.
     */
    public void onSecurityFeatureCaptured(SessionState state) {
        if (state != currentState || isFinishing()) {
            return;
        }
        captureSession.sessionState = null;
        openDocumentStep(3, state);
        IDnowOrchestrator.getInstance().handleSessionEvent(new SessionEvent<>(state, AppSession.getInstance().captureResult));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The NFC screen closed after its read; a cancelled read has ended the ident already.
        if (requestCode == NFC_REQUEST_CODE && currentState == SessionState.EMIRATES_NFC && !isFinishing()) {
            new SessionDispatchTask(this, SessionState.EMIRATES_NFC).run();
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
        openRootFragment(this, ViewIds.fragmentContainer);
    }

    /**
     * Listeners of the cancel dialog, consent and alternative-method fragments are set as they
     * attach, so fragments the manager recreates get them too.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof CancelDialogFragment) {
            ((CancelDialogFragment) fragment).listener = new CancelDialogFragment.CancelListener() {
                @Override
                public void onCancel(String reason) {
                    startCancellation(reason);
                }

                @Override
                public void onDismiss() {
                }
            };
        } else if (fragment instanceof ConsentFragment) {
            ((ConsentFragment) fragment).cancelHandler = (accepted, cancelReason) -> {
                FragmentNavigator.removeFragment(this, ConsentFragment.class);
                if (accepted) {
                    startCancellation(cancelReason);
                }
            };
        } else if (fragment instanceof AlternativeMethodFragment) {
            ((AlternativeMethodFragment) fragment).listener = new AlternativeMethodFragment.AlternativeMethodListener() {
                @Override
                public void onAlternativeMethodDismissed() {
                    FragmentNavigator.removeFragment(IDnowActivity.this, AlternativeMethodFragment.class);
                }

                @Override
                public void onTryAlternativeMethod() {
                    startCancellation("USER_CANCELLATION_TRY_ALTERNATIVE_METHOD");
                }
            };
        }
    }

    private void startCancellation(String reason) {
        if (cancellationInProgress.compareAndSet(false, true)) {
            cancelWithReason(reason);
        }
    }

    /**
     * The intro sequence has shown its last item and one tick more: the step waiting for it opens.
     */
    public void onIntroFinished() {
        introRunning = false;
        if (stateAfterIntro != null) {
            openState(stateAfterIntro);
        }
    }

    /**
     * Opens the screen of a step; steps without a screen of their own are sent at once. While the
     * intro sequence shows, the screen waits for its end.
     */
    private void openState(SessionState state) {
        if (isFinishing()) {
            return;
        }
        currentState = state;
        switch (state) {
            case START_DOCUMENT_COMPONENT:
            case START_EMIRATES_NFC_COMPONENT:
            case BANKTRANSFER_END:
                new SessionDispatchTask(this, state).run();
                return;
            default:
                if (introRunning) {
                    stateAfterIntro = state;
                    return;
                }
        }
        switch (state) {
            case SHOW_FRONT_OCR_INSTRUCTION:
            case SHOW_BACK_OCR_INSTRUCTION:
            case SHOW_FRONT_SECURITY_INSTRUCTION:
                openDocumentStep(10, state);
                break;
            case FRONT_SEGMENTATION:
            case BACK_SEGMENTATION:
            case FRONT_OCR:
            case BACK_OCR:
            case FRONT_SECURITY_FEATURE:
            case BACK_SECURITY_FEATURE:
                openDocumentStep(11, state);
                startCapture(state, false, !AppConfig.getInstance().isManualMode());
                break;
            case SHOW_FACE_COMPARISON_INSTRUCTION:
            case SHOW_LIVENESS_INSTRUCTION:
                openVerificationStep(0, state);
                break;
            case FACE_COMPARISON:
                openVerificationStep(1, state);
                // The frame is taken when the capture button names the step.
                startCapture(null, true, false);
                break;
            case FACE_LOOKLEFT_IMAGE_VERIFICATION:
            case FACE_LOOKRIGHT_IMAGE_VERIFICATION:
                openVerificationStep(4, state);
                startCapture(state, true, false);
                break;
            case VIDEO_SELFIE:
                prepareStep(ActionFragment.class);
                ActionFragment.open(this, state);
                break;
            case USER_FEEDBACK:
                openFeedback();
                break;
            case BANKTRANSFER:
                openBankTransfer();
                break;
            case EMIRATES_NFC:
                startActivityForResult(new Intent(this, IDnowEmiratesNfcActivity.class), NFC_REQUEST_CODE);
                break;
            case RATING:
                ratingAnswered = false;
                showStep(RatingFragment.class, null);
                break;
            case FINISHED:
                captureSession.stop();
                showStep(FinishFragment.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * The success screen (type 12) of a captured document side, then the next step: in manual
     * mode the screen itself moves on after 3 s (it is opened with the next state), otherwise the
     * next step opens after SUCCESS_DISPLAY_MILLIS.
     */
    private void showDocumentSuccess(SessionState captured, SessionState next) {
        captureSession.stop();
        if (AppConfig.getInstance().isManualMode()) {
            openDocumentStep(12, next);
        } else {
            openDocumentStep(12, captured);
            handler.postDelayed(() -> {
                IDnowOrchestrator.getInstance().finishStep();
                openState(next);
            }, SUCCESS_DISPLAY_MILLIS);
        }
    }

    private void openDocumentStep(int fragmentType, SessionState state) {
        Bundle args = new Bundle();
        args.putInt("fragment_type", fragmentType);
        args.putSerializable("session_state", state);
        args.putSerializable("document_type", AppSession.getInstance().documentType);
        showStep(DocumentCaptureFragment.class, args);
    }

    /**
     * The feedback step with the texts and duration the server's answer names; the step is sent
     * when the feedback leaves (see StepEndWatcher).
     */
    private void openFeedback() {
        ResponseWrapper answer = IDnowOrchestrator.getInstance().lastResponse;
        JSONObject data = stepData(answer);
        Bundle args = new Bundle();
        args.putString("title_key", data.optString("titleKey", ""));
        args.putString("message_key", data.optString("messageKey", ""));
        args.putInt("duration", data.optInt("duration", 0));
        // The step the feedback is about: the one the answer was for.
        args.putSerializable("session_state", answer == null ? null : answer.sessionState);
        showStep(FeedbackFragment.class, args);
    }

    private void openBankTransfer() {
        Bundle args = new Bundle();
        args.putString("session_kkey", stepData(IDnowOrchestrator.getInstance().lastResponse).optString("sessionKey", ""));
        showStep(BankTransferFragment.class, args);
    }

    private static JSONObject stepData(ResponseWrapper answer) {
        return answer == null ? new JSONObject() : answer.response.getStepData();
    }

    /**
     * Makes room for a step fragment: the previous step's fragment goes when another kind of step
     * shows, and a fragment of the same kind goes too, so it is shown afresh with its new
     * arguments. Feedback shows over the step before it.
     */
    private void prepareStep(Class<? extends Fragment> fragmentClass) {
        if (stepFragment != null && stepFragment != fragmentClass && fragmentClass != FeedbackFragment.class) {
            FragmentNavigator.removeFragment(this, stepFragment);
        }
        FragmentNavigator.removeFragment(this, fragmentClass);
        // Nothing of the intro list stays under the steps, so the camera preview shows through them.
        FragmentNavigator.removeFragment(this, IntroController.class);
        // Done now, so the fragment shown next is created again rather than found still added.
        getSupportFragmentManager().executePendingTransactions();
        if (fragmentClass != FeedbackFragment.class) {
            stepFragment = fragmentClass;
        }
    }

    private void openVerificationStep(int fragmentType, SessionState state) {
        prepareStep(VerificationStepFragment.class);
        VerificationStepFragment.open(this, fragmentType, state);
    }

    private void showStep(Class<? extends Fragment> fragmentClass, Bundle args) {
        prepareStep(fragmentClass);
        FragmentNavigator.showFragment(this, ViewIds.fragmentContainer, fragmentClass, args, true, 0, 0);
    }

    /**
     * Runs the camera for a capture step. With detection the first frames the detector accepts
     * complete the step; without it the frames are taken after UNDETECTED_CAPTURE_DELAY_MILLIS.
     * A null state takes no frames until a step asks for them.
     */
    private void startCapture(SessionState state, boolean frontCamera, boolean detecting) {
        captureController.reset();
        captureController.configure(frontCamera, false);
        captureController.setDetecting(detecting, true);
        if (captureController instanceof CameraCapture) {
            ((CameraCapture) captureController).timeoutMillis =
                    detecting || state == null ? 0L : UNDETECTED_CAPTURE_DELAY_MILLIS;
        }
        captureSession.start(this);
        // Set after start, which takes the current step: a null state waits for the capture button.
        captureSession.sessionState = state;
    }

    private static boolean isDocumentCapture(SessionState state) {
        switch (state) {
            case FRONT_SEGMENTATION:
            case BACK_SEGMENTATION:
            case FRONT_OCR:
            case BACK_OCR:
            case FRONT_SECURITY_FEATURE:
            case BACK_SECURITY_FEATURE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Moves the ident on when a step's screen leaves by itself: the feedback after its duration,
     * the rating once the rating page was opened.
     */
    private class StepEndWatcher extends FragmentManager.FragmentLifecycleCallbacks {
        @Override
        public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
            // Fragments also go when the screen closes; that ends no step.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            if (fragment instanceof FeedbackFragment && currentState == SessionState.USER_FEEDBACK) {
                // Posted so the removal is done before the next step's screen comes.
                handler.post(new SessionDispatchTask(IDnowActivity.this, SessionState.USER_FEEDBACK));
            } else if (fragment instanceof RatingFragment && currentState == SessionState.RATING) {
                // Skipping answers before the fragment goes; rating itself only removes it.
                handler.post(() -> onRatingResult(true));
            }
        }
    }
}

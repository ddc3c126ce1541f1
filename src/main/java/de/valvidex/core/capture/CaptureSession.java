package de.valvidex.core.capture;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.dto.AppSession;
import de.valvidex.core.ui.IDnowActivity;
import de.valvidex.core.util.FrameTicker;

/**
 * One capture run of the main ident screen on its CaptureController: the step whose frames are
 * taken, the camera running for it and, for the security-feature check, the screen frames taken
 * over the configured timeout.
 */
public class CaptureSession {

    /** Time between two screen frames of the security-feature check. */
    public static final long FRAME_INTERVAL_MILLIS = 500L;

    public final CaptureController controller;
    /** The step the frames are taken for; null while no step asks for frames. */
    public SessionState sessionState;
    /** Ticks the screen frames of the security-feature check; null when none run. */
    public FrameTicker frameTicker;

    public CaptureSession(CaptureController controller) {
        this.controller = controller;
        controller.session = this;
    }

    /**
     * Starts (or resumes) the camera for the activity's current step with the activity as owner
     * and frame target. During the security-feature capture with the check enabled, screen frames
     * are taken as well until the configured timeout has passed.
     */
    public void start(IDnowActivity activity) {
        sessionState = activity.currentState;
        controller.setOwner(activity);
        controller.setTarget(activity);
        if (controller.isStopped()) {
            controller.start();
        }
        controller.resume();
        controller.setEnabled(true);
        AppSession session = AppSession.getInstance();
        if ((sessionState == SessionState.FRONT_SECURITY_FEATURE || sessionState == SessionState.BACK_SECURITY_FEATURE)
                && session.securityFeatureConfig != null && session.securityFeatureConfig.getSfEnabled()
                && controller instanceof CameraCapture) {
            final ImageAnalyzer.BitmapFrameConverter converter = ((CameraCapture) controller).frameConverter;
            final IDnowActivity owner = activity;
            final SessionState state = sessionState;
            frameTicker = new FrameTicker(FRAME_INTERVAL_MILLIS, session.getSecurityFeatureTimeout() * 1000L,
                    new FrameTickListener(converter) {
                        @Override
                        public void onFinished() {
                            super.onFinished();
                            // Only a run that stop() did not cancel gets here.
                            frameTicker = null;
                            owner.onSecurityFeatureCaptured(state);
                        }
                    });
            frameTicker.start();
        }
    }

    /**
     * Stops taking frames: the screen frames end and the camera drops every frame; the camera
     * stays bound, so start resumes it quickly.
     */
    public void stop() {
        FrameTicker ticker = frameTicker;
        frameTicker = null;
        if (ticker != null) {
            ticker.cancel();
        }
        controller.setEnabled(false);
        sessionState = null;
    }

    /**
     * Drops the camera's frames until the capture is started again.
     */
    public void pause() {
        controller.pause();
    }
}

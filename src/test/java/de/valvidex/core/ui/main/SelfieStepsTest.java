/*
 * Walks a full selfie-and-liveness ident and a rating ident, each in its own AppHarness created by
 * start(). step() waits until the VerificationStepFragment has the wanted type and session state
 * and is resumed. feed() plays grey camera frames until the capture step of a type leaves.
 * network() fires every registered network callback. The first test goes from the selfie
 * instruction through capture, retake and accept, liveness left and right, feedback, rating and
 * finish, and checks that a rotation before the auto-finish still ends the ident. The second test
 * checks the store intent and that finishing waits for the finish button.
 */
package de.valvidex.core.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.camera.core.StandInFrames;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.airbnb.lottie.LottieAnimationView;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.dto.AppSession;
import de.valvidex.core.ui.IDnowActivity;
import de.valvidex.render.ViewIds;
import de.zenmevio.app.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SelfieStepsTest {
    AppHarness app;
    AppHarness.Reply reply;

    @After public void tearDown() throws Exception { if (app != null) app.shutdown(); }

    IDnowActivity start(String token) throws Exception {
        app = new AppHarness();
        reply = app.call(AppHarness.IDNOW, "startIndent", Collections.singletonMap("token", token));
        return app.waitForActivity(IDnowActivity.class, 10000);
    }

    VerificationStepFragment step(int type, SessionState s) throws Exception {
        app.waitFor("step " + type + " " + s, () -> {
            VerificationStepFragment f = app.fragment(VerificationStepFragment.class);
            // The fragment must also be resumed, so buttons are tapped only on a running step. The
            // assertSame check relies on this returning whichever fragment is showing.
            return f != null && f.fragmentType == type && f.sessionState == s && f.isResumed();
        }, 10000);
        return app.fragment(VerificationStepFragment.class);
    }

    static String texts(VerificationStepFragment f) { return f.titleText.getText() + "|" + f.messageText.getText(); }

    static Bitmap frame(int color) {
        // A 64×48 ARGB bitmap filled with one colour. The first byte of the captured data then
        // tells grey from black.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Plays camera frames until the capture step of the type leaves (liveness waits 3 s of real time). */
    void feed(IDnowActivity a, int type) throws Exception {
        Bitmap b = frame(Color.GRAY);
        app.waitFor("frames taken", () -> {
            // A frame is fed on every poll, about every 40 ms of real time, until the step changes
            // or the 10 s limit passes.
            ProcessCameraProvider.getInstance(a).feedFrame(StandInFrames.fromBitmap(b, 0));
            VerificationStepFragment f = app.fragment(VerificationStepFragment.class);
            return f == null || f.fragmentType != type;
        }, 10000);
    }

    void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) {
            // The callbacks receive a null network, so they must cope with null.
            if (up) c.onAvailable(null); else c.onLost(null);
        }
    }

    @Test public void selfieLivenessFeedbackRatingSkipAndTimedFinish() throws Exception {
        IDnowActivity a = start("selfie");
        VerificationStepFragment f = step(0, SessionState.SHOW_FACE_COMPARISON_INSTRUCTION);
        assertEquals("Selfie|We compare your face with the photo on your document.", texts(f));
        f.primaryButton.performClick();
        f = step(1, SessionState.FACE_COMPARISON);
        assertEquals("Take a selfie|Look straight into the camera and take a photo.", texts(f));
        network(false);
        // Capture is disabled while offline, and it is enabled again within 1.1 s of the network
        // coming back.
        assertFalse(f.captureButton.isEnabled());
        network(true);
        app.advance(1100);
        assertTrue(f.captureButton.isEnabled());
        // Black frames played before any tap neither leave the capture step nor show loading.
        for (int i = 0; i < 10; i++) {
            ProcessCameraProvider.getInstance(a).feedFrame(StandInFrames.fromBitmap(frame(Color.BLACK), 0));
            app.advance(100);
        }
        assertSame(f, step(1, SessionState.FACE_COMPARISON));
        assertEquals(View.GONE, f.loadingLayout.getVisibility());
        // Two rounds: the first is rejected with the secondary button and retaken, and the second
        // is accepted.
        for (int round = 0; round < 2; round++) {
            f.captureButton.performClick();
            assertEquals(View.VISIBLE, f.loadingLayout.getVisibility());
            feed(a, 1);
            f = step(2, SessionState.FACE_COMPARISON);
            assertEquals("Check your selfie|Is your face clear and fully visible?", texts(f));
            assertEquals(View.VISIBLE, f.previewImage.getVisibility());
            // The preview holds a grey frame played after the tap, not a black one from before.
            assertTrue((AppSession.getInstance().captureResult.data[0] & 0xFF) > 16);
            if (round == 0) {
                f.secondaryButton.performClick();
                f = step(1, SessionState.FACE_COMPARISON);
                assertEquals(View.VISIBLE, f.captureButton.getVisibility());
            }
        }
        // FACE_COMPARISON reaches the server only once the selfie is accepted, not when it is
        // taken.
        assertFalse(app.server.received.stream().anyMatch(r -> r.contains("\"state\":\"FACE_COMPARISON\"")));
        f.primaryButton.performClick();
        assertEquals("Selfie taken", step(3, SessionState.FACE_COMPARISON).successText.getText().toString());
        assertTrue(app.server.received.stream().anyMatch(r -> r.contains("\"state\":\"FACE_COMPARISON\"")));
        // The success view stays for 2 s before the liveness instruction shows.
        app.advance(2000);
        f = step(0, SessionState.SHOW_LIVENESS_INSTRUCTION);
        assertEquals("Start", f.primaryButton.getText().toString());
        // The re-shown fragment's instruction loops like a fresh one's.
        LottieAnimationView fresh = new LottieAnimationView(a);
        fresh.setRepeatCount(-1);
        assertEquals(fresh.getRepeatCount(), f.instructionAnimation.getRepeatCount());
        app.advance(1000);
        // After 1 s the message switches to the head-turn text.
        assertTrue(f.messageText.getText().toString().startsWith("Slowly turn your head to the"));
        f.primaryButton.performClick();
        // Left, then right. Each shows the blue-dot hint, then after 3 s the direction, and a
        // success view for 2 s once the frames are taken.
        for (SessionState s : new SessionState[] {SessionState.FACE_LOOKLEFT_IMAGE_VERIFICATION, SessionState.FACE_LOOKRIGHT_IMAGE_VERIFICATION}) {
            f = step(4, s);
            assertEquals("Keep both eyes on the blue dot", f.popupText.getText().toString());
            app.advance(3000);
            assertEquals(s == SessionState.FACE_LOOKLEFT_IMAGE_VERIFICATION ? "Turn your head left and stop"
                    : "Turn your head right and stop", f.popupText.getText().toString());
            feed(a, 4);
            assertEquals("Well done!", step(3, s).successText.getText().toString());
            app.advance(2000);
        }
        FeedbackFragment fb = app.waitForFragment(FeedbackFragment.class, 10000);
        assertEquals("Thank you|Your head movements were recorded.", fb.titleView.getText() + "|" + fb.messageView.getText());
        app.advance(3000);
        // Feedback stays 3 s and is then replaced by rating, so the feedback fragment is gone by
        // then.
        RatingFragment r = app.waitForFragment(RatingFragment.class, 10000);
        assertNull(app.fragment(FeedbackFragment.class));
        r.requireView().findViewById(ViewIds.ratingDismissButton).performClick();
        app.waitForFragment(FinishFragment.class, 10000);
        app.advance(1000);
        assertTrue(app.describe(), app.describe().contains("We have received everything we need."));
        // The finish text is shown, but no reply has been sent yet.
        assertNull(reply.text);
        // Turned before the auto-finish: the recreated screen's countdown, not the old one's, ends the ident.
        app.recreate(a);
        // Only the recreated screen's countdown runs, and about 2.1 s later it ends the ident.
        app.advance(2100);
        app.waitFor("reply", () -> reply.text != null, 5000);
        assertEquals("success:FINISHED", reply.text);
    }

    @Test public void rateOpensStorePageAndFinishWaitsForItsButton() throws Exception {
        IDnowActivity a = start("rating");
        app.waitForFragment(RatingFragment.class, 10000).requireView().findViewById(ViewIds.ratingRateButton).performClick();
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Rating opens the store page for the app's package.
        assertEquals("market://details?id=de.zenmevio.app", market.getDataString());
        FinishFragment fin = app.waitForFragment(FinishFragment.class, 10000);
        app.advance(4000);
        // Unlike the selfie ident, finishing here does not happen on its own: after 4 s there is
        // still no reply until the button is tapped.
        assertNull(reply.text);
        fin.finishButton.performClick();
        app.waitFor("reply", () -> reply.text != null, 5000);
        assertEquals("success:FINISHED", reply.text);
    }
}

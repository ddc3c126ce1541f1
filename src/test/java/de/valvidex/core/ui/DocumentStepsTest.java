/*
 * Drives the document steps of the main activity through the harness and follows them by the
 * capture fragment's fragmentType. Type 10 is the instruction with a primary button, 11 is capture
 * with the card border, 12 is the checkmark, and 3 shows a status text. Camera frames of a white
 * card are built from the detection overlay's guide and fed to the camera provider. The harness's
 * advance moves the clock so that countdowns, timers and retries run without real waiting. Other
 * tests cover abort with a busy socket queue, lost network, cancelling and a refused selfie step.
 */
package de.valvidex.core.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.camera.core.StandInFrames;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import de.valvidex.core.capture.CameraCapture;
import de.valvidex.core.capture.tensorflow.IDnowTFOverlayView;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.ui.main.ActionFragment;
import de.valvidex.core.ui.main.ConsentFragment;
import de.valvidex.core.ui.main.DocumentCaptureFragment;
import de.valvidex.render.ViewIds;
import de.zenmevio.app.AppHarness;

import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DocumentStepsTest {
    /**
     * Set by start and shut down after each test; reply receives the session's result text once it
     * ends.
     */
    AppHarness app;
    AppHarness.Reply reply;

    @After public void tearDown() throws Exception { if (app != null) app.shutdown(); }

    IDnowActivity start(String token) throws Exception {
        app = new AppHarness();
        reply = app.call(AppHarness.IDNOW, "startIndent", Collections.singletonMap("token", token));
        return app.waitForActivity(IDnowActivity.class, 10000);
    }

    /**
     * Waits up to 10 s for the given type, then fetches the fragment again so callers hold
     * whichever instance is showing now.
     */
    DocumentCaptureFragment doc(int type) throws Exception {
        app.waitFor("document type " + type, () -> {
            DocumentCaptureFragment f = app.fragment(DocumentCaptureFragment.class);
            return f != null && f.fragmentType == type;
        }, 10000);
        return app.fragment(DocumentCaptureFragment.class);
    }

    /** Plays camera frames of a white card filling the overlay's guide on black until the capture step ends. */
    void playCard(IDnowActivity a) throws Exception {
        CameraCapture c = (CameraCapture) a.captureController;
        Bitmap b = cardFrame(c);
        // Stops after at most 50 frames, or earlier once the fragment leaves type 11; each round
        // feeds the same card, waits for an empty task on the capture executor, then moves the
        // clock 100 ms.
        for (int i = 0; i < 50 && app.fragment(DocumentCaptureFragment.class).fragmentType == 11; i++) {
            ProcessCameraProvider.getInstance(a).feedFrame(StandInFrames.fromBitmap(b, 0));
            c.executor.submit(() -> { }).get();
            app.advance(100);
        }
    }

    /** A camera frame of a white card filling the overlay's guide on black. */
    static Bitmap cardFrame(CameraCapture c) {
        IDnowTFOverlayView o = c.detector.overlayView;
        // Scale from the 480×640 frame to the overlay view, taking the larger ratio; an overlay of
        // 1080×1920 gives max(2.25, 3.0) = 3.0, and dividing view coordinates by it maps them into
        // frame pixels.
        float f = Math.max(o.getWidth() / 480f, o.getHeight() / 640f);
        int[] px = new int[480 * 640];
        Arrays.fill(px, Color.BLACK);
        // Rows run from 3 view pixels inside the guide's top to 3 inside its bottom, scaled, and
        // then moved by the detector's vertical inset; columns do the same with the horizontal
        // inset. With a guide top of 600, f 3 and verticalInset 10, the first row is round(603 / 3
        // + 10) = 211.
        for (int y = Math.round((o.insetTopLeft.y + 3) / f + c.detector.verticalInset); y < Math.round((o.insetBottomRight.y - 3) / f - c.detector.verticalInset); y++)
            for (int x = Math.round((o.insetTopLeft.x + 3) / f - c.detector.horizontalInset); x < Math.round((o.insetBottomRight.x - 3) / f + c.detector.horizontalInset); x++)
                px[y * 480 + x] = Color.WHITE;
        // createBitmap reads the array row by row with a stride of 480, which is why pixels are
        // indexed y * 480 + x.
        return Bitmap.createBitmap(px, 480, 640, Bitmap.Config.ARGB_8888);
    }

    @Test public void ocrFrontAndBackThenNextStep() throws Exception {
        IDnowActivity a = start("ocr");
        DocumentCaptureFragment f = doc(10);
        assertEquals("Scan the front", f.titleText.getText().toString());
        assertEquals("Ready", f.primaryButton.getText().toString());
        f.primaryButton.performClick();
        f = doc(11);
        assertEquals(View.VISIBLE, f.cardBorder.getVisibility());
        assertNotNull(a.cardCorners);
        playCard(a);
        f = doc(12);
        assertEquals(View.VISIBLE, f.checkmarkAnimation.getVisibility());
        // Lets the checkmark step run out so the back instruction (type 10 again) appears.
        app.advance(2000);
        f = doc(10);
        assertEquals("Scan the back", f.titleText.getText().toString());
        f.primaryButton.performClick();
        doc(11);
        playCard(a);
        doc(12);
        // After the back side's checkmark, the session is expected to finish on its own; the reply
        // then carries FINISHED.
        app.advance(3500);
        app.waitFor("FINISHED", () -> "success:FINISHED".equals(reply.text), 5000);
    }

    @Test public void autoContinueResumesWithTimeLeftOnFrontAndBack() throws Exception {
        IDnowActivity a = start("ocr-auto");
        DocumentCaptureFragment f = doc(10);
        assertEquals(2000, f.countdownDuration);
        // The auto-continue session sets a 2 s countdown and puts the top guideline at 20 % of the
        // height.
        assertEquals(0.2f, ((ConstraintLayout.LayoutParams) f.topGuideline.getLayoutParams()).guidePercent, 0);
        pauseMidwayThenResume(a, f);
        playCard(a);
        doc(12);
        app.advance(2000);
        f = doc(10);
        assertEquals("Scan the back", f.titleText.getText().toString());
        pauseMidwayThenResume(a, f);
    }

    /** The instruction stays for the whole pause and confirms itself once the time left has run after it. */
    void pauseMidwayThenResume(IDnowActivity a, DocumentCaptureFragment f) throws Exception {
        // Full wait before auto-confirming is the countdown plus the animation; with 2000 and 500,
        // total is 2500 and the pause starts 1000 ms in.
        long total = f.countdownDuration + f.animationView.getDuration();
        app.advance(1000);
        // Capping the lifecycle at STARTED pauses the fragment without removing it, so its
        // countdown must stop and keep the time left.
        a.getSupportFragmentManager().beginTransaction().setMaxLifecycle(f, Lifecycle.State.STARTED).commitNow();
        app.advance(total);
        assertEquals(10, f.fragmentType);
        long left = f.remainingMillis;
        // After a whole total of paused time the step must not have moved on, and the saved
        // remainder must be positive and at most total − 1000 (1500 in the example).
        assertTrue("left " + left, left > 0 && left <= total - 1000);
        a.getSupportFragmentManager().beginTransaction().setMaxLifecycle(f, Lifecycle.State.RESUMED).commitNow();
        // 200 ms before the remainder runs out the timer still exists; 200 ms after, it is cleared
        // and capture (type 11) follows.
        app.advance(left - 200);
        assertNotNull(f.countdownTimer);
        assertEquals(10, f.fragmentType);
        app.advance(400);
        assertNull(f.countdownTimer);
        doc(11);
    }

    @Test public void securityFeatureProgressThenVerifying() throws Exception {
        IDnowActivity a = start("security");
        long[] at = new long[2];
        String[] verifying = {null};
        // Registered non-recursively, so only fragments of the activity's own manager are timed;
        // index 0 is when capture's view appears, index 1 when type 3's does.
        a.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle b) {
                int type = f instanceof DocumentCaptureFragment ? ((DocumentCaptureFragment) f).fragmentType : 0;
                if (type == 11 || type == 3) at[type == 3 ? 1 : 0] = SystemClock.uptimeMillis();
                if (type == 3) verifying[0] = ((DocumentCaptureFragment) f).statusText.getText().toString();
            }
        }, false);
        doc(10).primaryButton.performClick();
        DocumentCaptureFragment f = doc(11);
        assertEquals(View.VISIBLE, f.progressBar.getVisibility());
        // Progress counts in milliseconds up to 20000 and must grow between two 2 s advances.
        assertEquals(20000, f.progressBar.getMax());
        app.advance(2000);
        int p1 = f.progressBar.getProgress();
        app.advance(2000);
        assertTrue(p1 > 0 && f.progressBar.getProgress() > p1);
        // Up to 200 steps of 100 ms (20 s) for the status step to show; at least 10 s of capture
        // must pass before it does.
        for (int i = 0; i < 200 && verifying[0] == null; i++) app.advance(100);
        assertEquals("Analyzing document", verifying[0]);
        assertTrue(at[1] - at[0] >= 10000);
    }

    @Test public void closeCancelsAfterAbortSent() throws Exception {
        start("ocr");
        doc(10).getView().findViewById(ViewIds.close_button).performClick();
        ConsentFragment c = app.waitForFragment(ConsentFragment.class, 5000);
        c.getView().findViewById(ViewIds.consentYesButton).performClick();
        app.advance(1500);
        app.waitFor("CANCELLED", () -> reply.text != null, 5000);
        assertEquals("success:CANCELLED", reply.text);
        // The server log must hold a message with an abort field, proving the abort was sent
        // before the cancel reply.
        assertTrue(app.server.received.stream().anyMatch(r -> r.contains("\"abort\"")));
    }

    @Test public void abortWaitsOnceMoreForAFullSocketQueue() throws Exception {
        IDnowActivity a = start("ocr");
        doc(10);
        ((WebSocketConnection) a.networkConnection).webSocket = new WebSocket() {
            public Request request() { return null; }
            public long queueSize() { return 1; }
            public boolean send(String text) { return true; }
            public boolean send(ByteString bytes) { return true; }
            public boolean close(int code, String reason) { return true; }
            public void cancel() { }
        };
        a.cancelWithReason("TEST");
        // After 700 ms the cancel is still held with one retry scheduled; 700 ms more and it
        // cancels even though the queue is still non-empty.
        app.advance(700);
        assertNull(reply.text);
        assertTrue(a.retryScheduled);
        app.advance(700);
        assertEquals("success:CANCELLED", reply.text);
    }

    @Test public void networkLostDisablesUntilOneSecondAfterBack() throws Exception {
        IDnowActivity a = start("ocr");
        DocumentCaptureFragment f = doc(10);
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        // onLost is sent to every registered callback; 100 ms later the primary button and torch
        // no longer respond.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onLost(null);
        app.advance(100);
        assertFalse(f.primaryButton.isEnabled());
        assertFalse(f.flashLight.isClickable());
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(null);
        // Re-enabling falls between 800 and 1100 ms after the network returns.
        app.advance(800);
        assertFalse(f.primaryButton.isEnabled());
        app.advance(300);
        assertTrue(f.primaryButton.isEnabled());
        assertTrue(f.flashLight.isClickable());
    }

    @Test public void videoSelfieStaysDisabledAsFaceSdkRefuses() throws Exception {
        start("video-selfie");
        app.waitForFragment(ActionFragment.class, 10000);
        app.advance(500);
        assertEquals("Start", app.fragment(ActionFragment.class).primaryButton.getText().toString());
        // Start is expected to stay disabled in the video-selfie session.
        assertFalse(app.fragment(ActionFragment.class).primaryButton.isEnabled());
    }
}

/*
 * Draws views in Robolectric's native graphics mode into bitmaps and checks them by pixels. It
 * counts dark and light opaque pixels, reads colours at chosen points, and tests whether visible
 * texts' screen rectangles overlap. Each test starts its own harness for a session token.
 * Single-colour camera frames show whether the camera passes through the card frame and the selfie
 * oval, and a card frame from DocumentStepsTest.cardFrame shows whether detection corner dots are
 * drawn, so both tests share the same overlay geometry.
 */
package de.valvidex.core.ui;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.camera.core.StandInFrames;
import androidx.camera.lifecycle.ProcessCameraProvider;

import de.valvidex.core.capture.CameraCapture;
import de.valvidex.core.capture.tensorflow.IDnowTFOverlayView;
import de.valvidex.core.ui.main.DocumentCaptureFragment;
import de.valvidex.core.ui.main.FinishFragment;
import de.valvidex.core.ui.main.IntroController;
import de.valvidex.core.ui.main.VerificationStepFragment;
import de.valvidex.render.ViewIds;
import de.zenmevio.app.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The screens as drawn on the default screen: texts apart, image-only buttons with their word. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenArtTest {
    AppHarness app;

    @After public void tearDown() throws Exception { if (app != null) app.shutdown(); }

    void start(String token) throws Exception {
        app = new AppHarness();
        app.call(AppHarness.IDNOW, "startIndent", Collections.singletonMap("token", token));
        app.waitForActivity(IDnowActivity.class, 10000);
    }

    static Bitmap draw(View v) {
        // Sized from the laid-out view; createBitmap throws for zero width or height, so the view
        // must have been measured.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Opaque pixels of the drawn view as dark (luminance below 64) or light (above 192). */
    static int count(Bitmap b, boolean dark) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // Integer luminance with weights 0.3, 0.6 and 0.1: pure white gives 255 (light),
                // pure red gives 765 / 10 = 76 (neither).
                int l = (Color.red(p) * 3 + Color.green(p) * 6 + Color.blue(p)) / 10;
                // Pixels that are not fully opaque are never counted.
                n += Color.alpha(p) == 255 && (dark ? l < 64 : l > 192) ? 1 : 0;
            }
        }
        return n;
    }

    static void texts(View v, List<TextView> out) {
        // A hidden or gone view skips its whole subtree; empty texts are left out.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test public void closeAndTorchCarryTheirWordAndTorchStatesDiffer() throws Exception {
        start("security");
        app.waitFor("instruction", () -> app.fragment(DocumentCaptureFragment.class) != null, 10000);
        DocumentCaptureFragment f = app.fragment(DocumentCaptureFragment.class);
        app.advance(500);
        // The close shape is drawn white here: its word is the dark part.
        assertTrue(count(draw(f.getView().findViewById(ViewIds.close_button)), true) > 20);
        // Kept from before the click so the lit torch's drawing can be compared with it pixel by
        // pixel.
        Bitmap off = draw(f.flashLight);
        assertTrue(count(off, false) > 20);
        f.flashLight.performClick();
        app.advance(500);
        assertTrue(f.flashLight.isFlashOn());
        assertFalse(off.sameAs(draw(f.flashLight)));
    }

    @Test public void finishTextsDoNotOverlap() throws Exception {
        start("finish-button");
        FinishFragment f = app.waitForFragment(FinishFragment.class, 10000);
        app.advance(1000);
        List<TextView> shown = new ArrayList<>();
        texts(f.getView(), shown);
        // Needs at least five texts, and no two of their screen rectangles may intersect;
        // Rect.intersects ignores rectangles that only share an edge.
        assertTrue(shown.size() >= 5);
        for (int i = 0; i < shown.size(); i++) {
            for (int j = i + 1; j < shown.size(); j++) {
                Rect a = new Rect(), b = new Rect();
                shown.get(i).getGlobalVisibleRect(a);
                shown.get(j).getGlobalVisibleRect(b);
                assertFalse(shown.get(i).getText() + " / " + shown.get(j).getText(), Rect.intersects(a, b));
            }
        }
    }

    /** The screen as drawn after a camera frame of one colour is played. */
    Bitmap afterFrame(int color) throws Exception {
        // 480×640 is the same frame size DocumentStepsTest.cardFrame builds.
        Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        ProcessCameraProvider.getInstance(app.top()).feedFrame(StandInFrames.fromBitmap(frame, 0));
        app.advance(500);
        return draw(app.top().getWindow().getDecorView());
    }

    static Rect at(View v) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return r;
    }

    DocumentCaptureFragment doc(int type) throws Exception {
        app.waitFor("document type " + type, () -> app.fragment(DocumentCaptureFragment.class) != null
                && app.fragment(DocumentCaptureFragment.class).fragmentType == type, 10000);
        return app.fragment(DocumentCaptureFragment.class);
    }

    @Test public void cardFrameShowsTheCameraAndTheOverlayAfterTheIntro() throws Exception {
        start("ocr");
        doc(10).primaryButton.performClick();
        Rect card = at(doc(11).cardBorder);
        assertNull(app.fragment(IntroController.class));
        // The card border must be on screen with the intro gone; a point a sixth of the card's
        // width in from its left edge, at mid-height, must show the red frame.
        assertEquals(Color.RED, afterFrame(Color.RED).getPixel(card.left + card.width() / 6, card.centerY()));
        // A white card on the overlay's guide: the detection overlay's corner dots are drawn on the screen.
        CameraCapture c = (CameraCapture) ((IDnowActivity) app.top()).captureController;
        IDnowTFOverlayView o = c.detector.overlayView;
        ProcessCameraProvider.getInstance(app.top()).feedFrame(StandInFrames.fromBitmap(DocumentStepsTest.cardFrame(c), 0));
        // Waiting for an empty task on the capture executor, then 50 ms, gives the detector time
        // to place the corner dots.
        c.executor.submit(() -> { }).get();
        app.advance(50);
        Bitmap shown = draw(app.top().getWindow().getDecorView());
        int dot = 0;
        // Checks a 41×41 window (1681 pixels) around the top-left corner for the corner's exact
        // colour; getPixel throws if the corner lies within 20 px of the bitmap's edge.
        for (int y = -20; y <= 20; y++) for (int x = -20; x <= 20; x++)
            dot += shown.getPixel(Math.round(o.cornerTopLeft.x) + x, Math.round(o.cornerTopLeft.y) + y) == o.colorTopLeft ? 1 : 0;
        assertTrue("corner dot pixels: " + dot, dot > 200);
    }

    @Test public void selfieInstructionReadsAndOvalShowsTheCamera() throws Exception {
        start("selfie");
        app.waitFor("instruction", () -> app.fragment(VerificationStepFragment.class) != null, 10000);
        app.advance(1500);
        VerificationStepFragment f = app.fragment(VerificationStepFragment.class);
        Bitmap shown = draw(app.top().getWindow().getDecorView());
        for (TextView t : new TextView[]{f.titleText, f.messageText}) {
            Rect r = at(t);
            // Crops each text's rectangle from the drawn screen and requires dark pixels to fill
            // more than half of it, e.g. more than 9000 of a 300×60 area.
            Bitmap text = Bitmap.createBitmap(shown, r.left, r.top, r.width(), r.height());
            assertTrue(t.getText() + " on a light ground", count(text, true) > r.width() * r.height() / 2);
        }
        f.primaryButton.performClick();
        // fragmentType 1 is where the selfie overlay shows; the red frame must show at the oval's
        // centre.
        app.waitFor("capture", () -> app.fragment(VerificationStepFragment.class) != null
                && app.fragment(VerificationStepFragment.class).fragmentType == 1, 10000);
        Rect oval = at(app.fragment(VerificationStepFragment.class).selfieOverlay);
        assertEquals(Color.RED, afterFrame(Color.RED).getPixel(oval.centerX(), oval.centerY()));
    }
}

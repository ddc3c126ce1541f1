/*
 * Drives the ocr ident's document capture screen with synthetic camera frames. Before each test,
 * openCapture starts the ident, presses the primary button, and waits until CameraCapture allows
 * capture. The tests feed frames of a white (or grey) card on black in two ways: straight into
 * ImageAnalyzer, or through the camera provider and the capture executor. They then read the hint
 * text, storedCount and previewResult, and build the card from the overlay's guide rectangle so
 * that positions can be expressed in overlay pixels.
 */
package de.valvidex.core.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.Image;
import android.os.Looper;
import android.view.View;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.StandInFrames;
import androidx.camera.lifecycle.ProcessCameraProvider;

import de.valvidex.core.capture.tensorflow.DocumentDetector;
import de.valvidex.core.ui.IDnowActivity;
import de.valvidex.core.ui.main.DocumentCaptureFragment;
import de.valvidex.render.ViewIds;
import de.zenmevio.app.AppHarness;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Camera frames of a light card on a dark ground through the capture screen of the ocr ident. */
@RunWith(RobolectricTestRunner.class)
public class DocumentCaptureTest {

    /**
     * Card colour; the ground of every frame is opaque black.
     */
    private static final int WHITE = 0xffffffff;
    private AppHarness app;
    private CameraCapture camera;
    private DocumentCaptureFragment screen;

    @Before
    public void openCapture() throws Exception {
        app = new AppHarness();
        app.call(AppHarness.IDNOW, "startIndent", Collections.singletonMap("token", "ocr"));
        IDnowActivity activity = app.waitForActivity(IDnowActivity.class, 10000);
        app.waitForFragment(DocumentCaptureFragment.class, 10000).getView().findViewById(ViewIds.primary_button).performClick();
        // The activity's capture controller is used as a CameraCapture so the test can reach its
        // detector, analyzer, executor and stored results.
        camera = (CameraCapture) activity.captureController;
        app.waitFor("capture", camera::isCaptureAllowed, 10000);
        app.advance(300);
        screen = app.fragment(DocumentCaptureFragment.class);
    }

    @After
    public void close() throws Exception {
        app.shutdown();
    }

    /**
     * An upright frame of 480x640 times scale: the card is the overlay's guide rectangle moved by
     * dx, dy and grown by gx, gy (overlay pixels), mapped to the image as the detector maps back.
     */
    private int[] upright(float scale, float dx, float dy, float gx, float gy, int color) {
        // The guide rectangle's corners are in overlay pixels; the detector's insets are in image
        // pixels.
        PointF tl = camera.detector.overlayView.insetTopLeft;
        PointF br = camera.detector.overlayView.insetBottomRight;
        View overlay = camera.detector.overlayView;
        // f is the larger of the two overlay-to-image ratios, so a 480x640 image scaled by f
        // covers the whole overlay; dividing by f maps overlay pixels back into the image.
        float f = Math.max(overlay.getWidth() / 480f, overlay.getHeight() / 640f);
        int h = camera.detector.horizontalInset;
        int v = camera.detector.verticalInset;
        int w = (int) (480 * scale);
        int[] px = new int[w * (int) (640 * scale)];
        Arrays.fill(px, 0xff000000);
        // Rows run from the guide's top plus the vertical inset to its bottom minus it, and
        // columns widen by the horizontal inset on each side; everything is multiplied by scale.
        // With scale 0.5, a card that spans image rows 100 to 500 fills frame rows 50 to 250 of a
        // 240x320 frame.
        for (int y = Math.round(((tl.y + dy - gy) / f + v) * scale); y < Math.round(((br.y + dy + gy) / f - v) * scale); y++) {
            for (int x = Math.round(((tl.x + dx - gx) / f - h) * scale); x < Math.round(((br.x + dx + gx) / f + h) * scale); x++) {
                // Clips the card to the frame. px.length / w is the frame's height, and a negative
                // growth larger than the card leaves the frame all black.
                if (x >= 0 && x < w && y >= 0 && y < px.length / w) {
                    px[y * w + x] = color;
                }
            }
        }
        return px;
    }

    /**
     * Packs ARGB ints into a w x h bitmap, one row of w pixels per stride.
     */
    private static Bitmap bitmap(int[] px, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Runs a 240x320 upright frame (the analyzer scales it to 480x640) and returns the hint shown. */
    private String hintFor(float dx, float dy, float gx, float gy, int color) throws Exception {
        // Hands the frame straight to the analyzer at rotation 0. The 100 ms clock step that
        // follows lets the hint reach the text view on the main thread.
        ImageAnalyzer.analyzeImage(camera.analyzer, StandInFrames.fromBitmap(bitmap(upright(0.5f, dx, dy, gx, gy, color), 240, 320), 0));
        app.advance(100);
        return screen.hintText.getText().toString();
    }

    private void feed(Bitmap bitmap, int rotation) throws Exception {
        // Sends the frame through the camera provider. The wait on an empty task submitted to the
        // capture executor lets that executor take up the frame's work before the test checks
        // anything.
        ProcessCameraProvider.getInstance(screen.requireActivity()).feedFrame(StandInFrames.fromBitmap(bitmap, rotation));
        camera.executor.submit(() -> { }).get();
    }

    @Test
    public void centredSharpCardIsStoredUprightAndMovesTheStepOn() throws Exception {
        // The camera frame is 640x480 at rotation 90: upright pixel (x, y) is camera pixel (y, 479 - x).
        int[] up = upright(1, 0, 0, -3, -3, WHITE);
        // Rotates the upright frame into a 640x480 camera frame. Camera pixel (i, j) takes upright
        // pixel (479 - j, i), so camera pixel (0, 0) is upright column 479, row 0.
        int[] cam = new int[640 * 480];
        for (int j = 0; j < 480; j++) {
            for (int i = 0; i < 640; i++) {
                cam[j * 640 + i] = up[i * 480 + 479 - j];
            }
        }
        cam[0] = 0xff202020; // a dark grey marker, too dark to count as card
        feed(bitmap(cam, 640, 480), 90);
        // One task at a time: the hint shows before the stored frames move the screen on.
        for (int i = 0; i < 20 && !screen.hintText.getText().toString().equals("Hold steady"); i++) {
            // Runs one main-looper task at a time, up to 20 tasks, so the hint can be seen before
            // later tasks move the screen on.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("Hold steady", screen.hintText.getText().toString());
        // Exactly one frame is stored, turned upright to 480 wide and 640 high.
        assertEquals(1, camera.storedCount);
        assertEquals(480, camera.previewResult.width);
        assertEquals(640, camera.previewResult.height);
        // Y of the dark grey marker at column 479 of row 0, of black at column 0.
        assertEquals(44, camera.previewResult.data[479]);
        assertEquals(16, camera.previewResult.data[0]);
        // Once a message naming FRONT_OCR reaches the server, 2100 ms of clock leads on to the
        // back-side instructions.
        app.waitFor("step sent", () -> app.server.received.stream().anyMatch(r -> r.contains("\"FRONT_OCR\"")), 5000);
        app.advance(2100);
        app.waitFor("back side", () -> app.describe().contains("Scan the back"), 5000);
    }

    @Test
    public void hintsTimeoutAndDroppedFrames() throws Exception {
        // Shifting the card 120 overlay pixels from the guide asks the user to move the opposite
        // way; shrinking it by 100 and 60 pixels asks them to move closer; a grey card is rejected
        // for quality.
        assertEquals("Move down", hintFor(0, -120, -3, -3, WHITE));
        assertEquals("Move up", hintFor(0, 120, -3, -3, WHITE));
        assertEquals("Move left", hintFor(120, 0, -3, -3, WHITE));
        assertEquals("Move right", hintFor(-120, 0, -3, -3, WHITE));
        assertEquals("Move closer", hintFor(0, 0, -100, -60, WHITE));
        assertEquals("Poor quality, please refocus", hintFor(0, 0, -3, -3, 0xff5a5a5a));

        String none = "No document detected";
        // A growth of -1000 leaves no card in the frame. The no-document text must not show 3000
        // ms after the first empty frame, must show 2500 ms later, and must clear on the next
        // frame that has a card.
        hintFor(0, 0, -1000, -1000, WHITE);
        app.advance(3000);
        hintFor(0, 0, -1000, -1000, WHITE);
        assertFalse(app.describe().contains(none));
        app.advance(2500);
        assertTrue(app.describe().contains(none));
        hintFor(0, -120, -3, -3, WHITE);
        assertFalse(app.describe().contains(none));

        Bitmap centred = bitmap(upright(0.5f, 0, 0, -3, -3, WHITE), 240, 320);
        // A frame at rotation 45 is not stored, and neither is a centred frame at rotation 0 after
        // configure(false, true); storedCount stays 0 until configure(false, false) lets one
        // through.
        feed(centred, 45);
        camera.configure(false, true);
        feed(centred, 0);
        assertEquals(0, camera.storedCount);
        camera.configure(false, false);
        feed(centred, 0);
        assertEquals(1, camera.storedCount);
    }

    @Test
    public void screenBitmapBecomesNv21OnceTheTargetSizeIsKnown() throws Exception {
        Bitmap rgb = bitmap(new int[]{0xffff0000, 0xff00ff00, 0xff0000ff, WHITE}, 2, 2);
        // A screen bitmap delivered before any frame has been analyzed is not stored, because the
        // converter does not yet know the target size; analyzing a 2x2 frame sets that size.
        camera.frameConverter.deliverBitmap(rgb);
        assertEquals(0, camera.storedCount);
        ImageAnalyzer.analyzeImage(camera.analyzer, StandInFrames.fromBitmap(bitmap(new int[4], 2, 2), 0));
        camera.frameConverter.deliverBitmap(rgb);
        // Y of red, green, blue, white; then V and U of red.
        assertArrayEquals(new byte[]{82, (byte) 144, 41, (byte) 235, (byte) 240, 90}, camera.previewResult.data);
    }

    private static Image.Plane plane(ByteBuffer buffer, int rowStride, int pixelStride) {
        // getBuffer returns a duplicate each time, so a reader moving its position cannot disturb
        // later reads of the same plane.
        return new Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return pixelStride; }
            @Override public ByteBuffer getBuffer() { return buffer.duplicate(); }
        };
    }

    /** Stores a w x h YUV_420_888 frame of the planes Y, U, V as the analyzer copies it. */
    private byte[] store(int w, int h, Image.Plane... planes) {
        // A minimal YUV_420_888 image that returns the given planes; the analyzer receives it
        // through an ImageProxy with rotation 0.
        Image image = new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return w; }
            @Override public int getHeight() { return h; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return planes; }
            @Override public void close() { }
        };
        ImageAnalyzer.analyzeImage(camera.analyzer, new ImageProxy() {
            @Override public Image getImage() { return image; }
            @Override public androidx.camera.core.ImageInfo getImageInfo() { return () -> 0; }
            @Override public void close() { }
        });
        return camera.previewResult.data;
    }

    @Test
    public void paddedRowsAndPlanarChromaAreCopiedLikeThePackedFrame() throws Exception {
        // An 8x6 frame with 4 bytes of padding per row. The pixel values only need to differ from
        // one another.
        int w = 8, h = 6, pad = 4;
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = 0xff000000 | (i * 0x2f5b17);
        }
        camera.setDetecting(false, true);
        ImageAnalyzer.analyzeImage(camera.analyzer, StandInFrames.fromBitmap(bitmap(px, w, h), 0));
        // The NV21 array copied from a packed bitmap frame is the reference; it is cloned because
        // previewResult is replaced or overwritten by the next frame.
        byte[] nv21 = camera.previewResult.data.clone();
        // Rows padded to w + pad, the last row of each plane without padding.
        byte[] y = new byte[(w + pad) * (h - 1) + w];
        byte[] vu = new byte[(w + pad) * (h / 2 - 1) + w];
        for (int r = 0; r < h; r++) {
            System.arraycopy(nv21, r * w, y, r * (w + pad), w);
            if (r < h / 2) {
                System.arraycopy(nv21, w * h + r * w, vu, r * (w + pad), w);
            }
        }
        // Semi-planar chroma with a pixel stride of 2 shares one buffer: V starts at offset 0 and
        // U at offset 1, as in NV21's V-then-U order; each plane is one byte shorter than the
        // buffer.
        assertArrayEquals(nv21, store(w, h, plane(ByteBuffer.wrap(y), w + pad, 1),
                plane(ByteBuffer.wrap(vu, 1, vu.length - 1).slice(), w + pad, 2),
                plane(ByteBuffer.wrap(vu, 0, vu.length - 1).slice(), w + pad, 2)));
        // Planar chroma: one plane of U and one of V.
        byte[] u = new byte[w * h / 4];
        byte[] v = new byte[w * h / 4];
        for (int k = 0; k < u.length; k++) {
            v[k] = nv21[w * h + 2 * k];
            u[k] = nv21[w * h + 2 * k + 1];
        }
        assertArrayEquals(nv21, store(w, h, plane(ByteBuffer.wrap(nv21, 0, w * h).slice(), w, 1),
                plane(ByteBuffer.wrap(u), w / 2, 1), plane(ByteBuffer.wrap(v), w / 2, 1)));
    }

    @Test
    public void destroyedScreenEndsTheDetectorThreadAndClosesItsModels() throws Exception {
        DocumentDetector detector = camera.detector;
        // Takes the activity through pause, stop and destroy. The detector's worker thread must
        // end within 5 s, and both of its models must be closed.
        AppHarness.controller(screen.requireActivity()).pause().stop().destroy();
        detector.workerThread.join(5000);
        assertFalse(detector.workerThread.isAlive());
        assertTrue(detector.objectDetector.isClosed() && detector.qualityClassifier.isClosed());
    }
}

package de.valvidex.core.ui;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.valvidex.core.ui.main.DocumentCaptureFragment;
import de.valvidex.core.ui.main.FinishFragment;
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
                int l = (Color.red(p) * 3 + Color.green(p) * 6 + Color.blue(p)) / 10;
                n += Color.alpha(p) == 255 && (dark ? l < 64 : l > 192) ? 1 : 0;
            }
        }
        return n;
    }

    static void texts(View v, List<TextView> out) {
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
}

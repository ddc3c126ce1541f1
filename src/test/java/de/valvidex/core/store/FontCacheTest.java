/*
 * Checks that a session font is downloaded into the privacy activity's files directory and applied
 * to its consent message. It also checks that bundled fonts load from the fonts asset folder, and
 * that an unknown name gives null and leaves a view's typeface alone. Cancelling through the
 * consent dialog must delete the downloaded file while bundled fonts still load.
 */
package de.valvidex.core.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.widget.TextView;

import de.valvidex.core.ui.consent.IDnowPrivacyActivity;
import de.valvidex.core.ui.main.ConsentFragment;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.render.ViewIds;
import de.zenmevio.app.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FontCacheTest {

    /**
     * The Robolectric shadow keeps the description a typeface was built from, so its family name
     * is the file name or asset path the assertions compare against.
     */
    private static String family(Typeface typeface) {
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    @Test
    public void sessionFontDownloadedUsedAndDeletedBundledAndUnknown() throws Exception {
        AppHarness app = new AppHarness();
        try {
            AppHarness.Reply reply = app.call(AppHarness.IDNOW, "startIndent", Map.of("token", "privacy"));
            IDnowPrivacyActivity a = app.waitForActivity(IDnowPrivacyActivity.class, 10000);
            File file = new File(a.getFilesDir(), "SessionSerif.otf");
            assertTrue(file.exists());
            assertEquals("SessionSerif.otf", family(a.consentMessage.getTypeface()));
            TextView view = new TextView(a);
            IDnowCommonUtils.setFont(a, view, "medium");
            assertEquals("fonts/medium.otf", family(view.getTypeface()));
            // Kept so the unknown-font call can be checked to leave this exact instance on the
            // view, not just one with the same family.
            Typeface kept = view.getTypeface();
            assertNull(FontCache.loadTypeface(a, "unknown"));
            IDnowCommonUtils.setFont(a, view, "unknown");
            assertSame(kept, view.getTypeface());

            // Back opens the consent fragment, and its yes button cancels the session; the file
            // check must follow the reply, since deletion is expected at session end.
            a.onBackPressed();
            app.waitForFragment(ConsentFragment.class, 2000).getView().findViewById(ViewIds.consentYesButton).performClick();
            app.waitFor("reply", () -> reply.text != null, 5000);
            assertEquals("success:CANCELLED", reply.text);
            assertFalse(file.exists());
            // Bundled fonts still resolve after the downloaded one is gone.
            assertEquals("fonts/regular.otf", family(FontCache.loadTypeface(a, "regular")));
        } finally {
            app.shutdown();
        }
    }
}

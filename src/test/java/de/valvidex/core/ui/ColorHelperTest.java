/*
 * Starts a privacy session through the harness and checks that one primary colour reaches four
 * places: the terms link text, the privacy link text, the continue button's background and the
 * window's status bar.
 */
package de.valvidex.core.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;

import de.valvidex.core.ui.consent.IDnowPrivacyActivity;
import de.zenmevio.app.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ColorHelperTest {

    @Test
    public void sessionPrimaryColoursContinueButtonAndLinks() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.call(AppHarness.IDNOW, "startIndent", Map.of("token", "privacy"));
            IDnowPrivacyActivity a = app.waitForActivity(IDnowPrivacyActivity.class, 10000);
            int primary = 0xFF0A7E5C;
            assertEquals(primary, a.termsLink.getCurrentTextColor());
            assertEquals(primary, a.privacyPolicyLink.getCurrentTextColor());
            GradientDrawable background = (GradientDrawable) a.proceedButton.getBackground();
            // The background's colour is a state list, so it is read for the enabled state; the
            // fallback 0 would fail the comparison.
            assertEquals(primary, background.getColor().getColorForState(new int[]{android.R.attr.state_enabled}, 0));
            assertEquals(primary, a.getWindow().getStatusBarColor());
        } finally {
            app.shutdown();
        }
    }
}

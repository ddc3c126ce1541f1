/*
 * Runs three bank-transfer idents in a row in one AppHarness, each under a different default
 * locale, and presses one wizard button per run. find() locates that button by its exact text,
 * ends() counts BANKTRANSFER_END states received by the identity server, and errors() counts
 * ErrorReporter log lines. Because the server's record and the log build up over the runs, each
 * run compares against counts taken before it.
 */
package de.valvidex.core.ui.main;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.valvidex.core.dto.AppSession;
import de.valvidex.core.util.ErrorReporter;
import de.zenmevio.app.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BankTransferStepTest {
    AppHarness app;

    @After public void tearDown() throws Exception { if (app != null) app.shutdown(); }

    /**
     * A depth-first search that returns the first TextView, in child order, whose text equals the
     * given string, or null if there is none.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    long ends() {
        return app.server.received.stream().filter(r -> r.contains("\"state\":\"BANKTRANSFER_END\"")).count();
    }

    int errors() { return ShadowLog.getLogsForTag(ErrorReporter.TAG).size(); }

    @Test public void wizardFinishAbortErrorsAndNetworkError() throws Exception {
        app = new AppHarness();
        // Device languages: one the wizard offers, and one it does not (EN then).
        String[][] runs = {{"Finish", "en", "en"}, {"Abort", "fr", "fr"}, {"Network error", "pl", "en"}};
        for (String[] c : runs) {
            String run = c[0];
            Locale.setDefault(new Locale(c[1]));
            AppHarness.Reply reply = app.call(AppHarness.IDNOW, "startIndent", Collections.singletonMap("token", "bank"));
            BankTransferFragment bt = app.waitForFragment(BankTransferFragment.class, 10000);
            View wizard = bt.getChildFragmentManager().findFragmentByTag("banktransfer_fragment").requireView();
            assertTrue(app.describe().contains("Session xs2a-session-4711 (" + c[2] + ")"));
            // A snapshot taken before this run, since server.received keeps every request from
            // earlier runs.
            long sent = ends();
            if (run.equals("Abort")) {
                find(wizard, "Error").performClick();
                // Exactly one log line, because the Finish run before this one logged nothing.
                assertEquals(1, errors());
                assertEquals("Bank transfer tech error -- isErrorRecoverable = true", ShadowLog.getLogsForTag(ErrorReporter.TAG).get(0).msg);
            }
            find(wizard, run).performClick();
            // Network error is the last row, so the return ends the test. That button removes the
            // bank-transfer screen without a BANKTRANSFER_END and without a reply, even 4 s later.
            if (run.equals("Network error")) {
                app.waitFor("bank transfer gone", () -> app.fragment(BankTransferFragment.class) == null, 5000);
                app.advance(4000);
                assertEquals(sent, ends());
                assertNull(reply.text);
                return;
            }
            // The flag is true only after Finish, and false after Abort.
            assertEquals(run.equals("Finish"), AppSession.getInstance().bankTransferSuccessful);
            assertEquals(View.GONE, bt.closeButton.getVisibility());
            assertEquals(View.GONE, bt.certificateImage.getVisibility());
            assertEquals(View.VISIBLE, bt.loadingAnimation.getVisibility());
            if (run.equals("Abort")) {
                // Pressing Error again after Abort adds no second log line.
                find(wizard, "Error").performClick();
                assertEquals(1, errors());
            }
            app.waitForFragment(FinishFragment.class, 10000);
            // Each finishing run sends exactly one BANKTRANSFER_END. The FINISHED reply follows
            // about 3.1 s after the FinishFragment appears.
            assertEquals(sent + 1, ends());
            app.advance(3100);
            app.waitFor("reply", () -> reply.text != null, 5000);
            assertEquals("success:FINISHED", reply.text);
        }
    }
}

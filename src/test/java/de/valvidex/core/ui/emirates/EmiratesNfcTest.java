/*
 * Drives the NFC reading screen of an ident end to end under Robolectric, with AppHarness playing
 * the host and its servers. Setup marks NFC as a system feature, starts an ident with token "nfc"
 * and waits for IDnowEmiratesNfcActivity. ShadowCard stands in for IsoDep, so each tag built by
 * card() answers every command with one fixed byte array. read() taps start, waits for reader mode
 * and hands the tag to the adapter. Because the answer lives in a static field, card() must run
 * right before its tag is read.
 */
package de.valvidex.core.ui.emirates;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.ui.main.AlertDialogFragment;
import de.valvidex.core.ui.main.CancelDialogFragment;
import de.valvidex.core.ui.main.NfcDisabledFragment;
import de.valvidex.core.util.NfcSessionManager;
import de.valvidex.render.ViewIds;
import de.zenmevio.app.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.IOException;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EmiratesNfcTest.ShadowCard.class)
public class EmiratesNfcTest {
    private AppHarness app;
    private AppHarness.Reply reply;
    private IDnowEmiratesNfcActivity nfc;

    @Before
    public void start() throws Exception {
        // The package manager reports NFC from here on, and this is set before the ident starts
        // and before any of its screens exist.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        app = new AppHarness();
        // The reply stays null until the ident ends. The tests wait for "success:FINISHED" or
        // "success:CANCELLED" to appear in it.
        reply = app.call(AppHarness.IDNOW, "startIndent", Map.of("token", "nfc"));
        // waitFor allows up to 10 s of real time, then fails the test with a one-line description
        // of the showing screen.
        nfc = app.waitForActivity(IDnowEmiratesNfcActivity.class, 10000);
    }

    @After
    public void stop() throws Exception {
        app.shutdown();
    }

    /** The ISO-DEP side of the card held against the phone: it answers every command with answer, or cannot be read without one. */
    @Implements(IsoDep.class)
    public static class ShadowCard extends ShadowIsoDep {
        /**
         * Static because Robolectric creates the shadow, not the test. A null value is how
         * readFailsToPopupAndNfcOffShowsDisabledOnce makes a read end in "The card could not be
         * read".
         */
        static byte[] answer;

        @Implementation
        @Override
        protected byte[] transceive(byte[] data) throws IOException {
            // The response is set again on each call, so a value that card() puts in answer after
            // the shadow exists still applies.
            setTransceiveResponse(answer);
            return super.transceive(data);
        }
    }

    private static Tag card(byte[] id, byte[] answer) {
        ShadowCard.answer = answer;
        // The tag carries only the ISO-DEP technology, with one empty extras bundle to match it.
        // Its id becomes the card serial, so {0x04, 0xA2, 0x3B, 0x7C} is reported as "04 A2 3B
        // 7C".
        return Tag.createMockTag(id, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0L);
    }

    /** Starts reading, waits for reader mode and holds the card against the phone. */
    private void read(Tag card) throws Exception {
        nfc.startButton.performClick();
        app.waitForFragment(NfcReadingFragment.class, 2000);
        // One second of looper time passes before the reader-mode assertion, so the screen has
        // time to switch reader mode on after the reading fragment appears.
        app.advance(1000);
        assertTrue(shadowOf(nfc.nfcAdapter).isInReaderMode());
        shadowOf(nfc.nfcAdapter).dispatchTagDiscovered(card);
    }

    /**
     * Reads the popup's message and taps its button. It then waits until no fragment tagged
     * "AlertDialogFragment" remains, so a following read in the same test starts with no popup
     * showing.
     */
    private String popupAfter(Tag card) throws Exception {
        read(card);
        AlertDialogFragment alert = app.waitForFragment(AlertDialogFragment.class, 5000);
        String message = ((TextView) alert.getView().findViewById(ViewIds.alertMessage)).getText().toString();
        alert.getView().findViewById(ViewIds.alertButton).performClick();
        app.waitFor("alert removed", () -> nfc.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") == null, 2000);
        return message;
    }

    @Test
    public void validatedCardClosesTheScreenAndTheIdentFinishes() throws Exception {
        shadowOf(nfc.nfcAdapter).setEnabled(true);
        // The answer ends in the ISO 7816 status word 9000. The bytes before it, 12 34, become
        // CardData "1234".
        read(card(new byte[]{0x04, (byte) 0xA2, 0x3B, 0x7C}, new byte[]{0x12, 0x34, (byte) 0x90, 0x00}));
        String xml = NfcSessionManager.getInstance().responseXml;
        assertTrue(xml, xml.contains("<ResponseStatus>Success</ResponseStatus>")
                && xml.contains("<CardSerialNumber>04 A2 3B 7C</CardSerialNumber>") && xml.contains("<CardData>1234</CardData>"));
        // Between 600 ms and 800 ms of looper time the success text is shown but the screen has
        // not yet finished, so its close falls inside that window.
        app.advance(600);
        assertEquals("Your identity document has been read.", app.fragment(NfcReadingFragment.class).messageView.getText().toString());
        assertFalse(nfc.isFinishing());
        app.advance(200);
        assertTrue(nfc.isFinishing());
        // The EMIRATES_NFC step reaches the identity server only after the screen has closed.
        // About 4 s after that, the ident replies FINISHED.
        app.waitFor("EMIRATES_NFC step", () -> app.server.received.stream().anyMatch(r -> r.contains("\"state\":\"EMIRATES_NFC\"")), 5000);
        app.advance(4000);
        app.waitFor("FINISHED", () -> "success:FINISHED".equals(reply.text), 5000);
    }

    @Test
    public void refusedReadsAndGatewayFailuresArePopups() throws Exception {
        shadowOf(nfc.nfcAdapter).setEnabled(true);
        // The status word 6A82 is not success, and the popup quotes it as hex text.
        assertEquals("The card refused the request (6A82)", popupAfter(card(new byte[]{1}, new byte[]{0x6A, (byte) 0x82})));
        // A bare 9000 counts as a request with no card data, not as a success.
        assertEquals("The request holds no card data", popupAfter(card(new byte[]{1}, new byte[]{(byte) 0x90, 0x00})));
        // With the gateway stopped, validating one data byte fails to connect, and the popup text
        // names localhost.
        app.gateway.shutdown();
        assertTrue(popupAfter(card(new byte[]{1}, new byte[]{0x12, (byte) 0x90, 0x00})).contains("localhost"));
        app.advance(1000);
        // None of the three popups closes the screen, even a second after the last one.
        assertFalse(nfc.isFinishing());
    }

    @Test
    public void readFailsToPopupAndNfcOffShowsDisabledOnce() throws Exception {
        ShadowNfcAdapter adapter = shadowOf(nfc.nfcAdapter);
        adapter.setEnabled(true);
        read(card(new byte[]{1, 2, 3, 4}, null));
        AlertDialogFragment alert = app.waitForFragment(AlertDialogFragment.class, 2000);
        // By the time the alert shows, the reading fragment is gone and reader mode is off.
        assertNull(app.fragment(NfcReadingFragment.class));
        assertFalse(adapter.isInReaderMode());
        assertEquals("The card could not be read", ((TextView) alert.getView().findViewById(ViewIds.alertMessage)).getText().toString());
        alert.getView().findViewById(ViewIds.alertButton).performClick();
        app.waitFor("alert removed", () -> nfc.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") == null, 2000);

        adapter.setEnabled(false);
        nfc.startButton.performClick();
        app.waitForFragment(NfcDisabledFragment.class, 2000);
        nfc.startButton.performClick();
        app.advance(200);
        // Counts across all fragments, not by tag, so a second NfcDisabledFragment added by the
        // second tap would be caught.
        assertEquals(1, nfc.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NfcDisabledFragment).count());
    }

    @Test
    public void closeCancelsThroughAbortRequest() throws Exception {
        // With the test's own package name the demo response button stays hidden.
        assertEquals(View.GONE, nfc.findViewById(ViewIds.demoResponseButton).getVisibility());
        Context appContext = IDnowOrchestrator.applicationContext;
        IDnowOrchestrator.applicationContext = new ContextWrapper(appContext) {
            @Override
            public String getPackageName() {
                return "de.valvidex.androidaidemo";
            }
        };
        nfc.setupDemoButtons();
        IDnowOrchestrator.applicationContext = appContext;
        assertEquals(View.VISIBLE, nfc.findViewById(ViewIds.demoResponseButton).getVisibility());

        nfc.closeButtonAnimation.performClick();
        CancelDialogFragment dialog = app.waitForFragment(CancelDialogFragment.class, 2000);
        dialog.getView().findViewById(ViewIds.cancelConfirmButton).performClick();
        app.waitFor("abort request", () -> app.server.received.stream().anyMatch(
                f -> f.contains("\"abort\"") && f.contains("\"reason\":\"USER_CANCELLATION\"")), 5000);
        // After confirming, the abort request goes to the server with reason USER_CANCELLATION.
        // About 1.1 s later the ident replies CANCELLED, and the orchestrator keeps
        // CancelDialogFragment.CANCEL_REASON.
        app.advance(1100);
        app.waitFor("CANCELLED", () -> "success:CANCELLED".equals(reply.text), 5000);
        assertEquals(CancelDialogFragment.CANCEL_REASON, IDnowOrchestrator.getInstance().cancellationReason);
    }
}

package de.valvidex.core.ui.emirates;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.ui.main.AlertDialogFragment;
import de.valvidex.core.ui.main.CancelDialogFragment;
import de.valvidex.core.ui.main.NfcDisabledFragment;
import de.valvidex.render.ViewIds;
import de.zenmevio.app.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Proxy;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EmiratesNfcTest {
    private AppHarness app;
    private AppHarness.Reply reply;
    private IDnowEmiratesNfcActivity nfc;

    @Before
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        app = new AppHarness();
        reply = app.call(AppHarness.IDNOW, "startIndent", Map.of("token", "nfc"));
        nfc = app.waitForActivity(IDnowEmiratesNfcActivity.class, 10000);
    }

    @After
    public void stop() throws Exception {
        app.shutdown();
    }

    /** A tag whose service refuses the connection. */
    private static Tag failingTag() {
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class[]{INfcTag.class},
                (p, m, args) -> m.getReturnType() == boolean.class ? (Object) m.getName().equals("isTagUpToDate")
                        : m.getReturnType() == int.class ? (Object) (m.getName().equals("connect") ? -1 : 0) : null);
        return new Tag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 1, 0L, service);
    }

    @Test
    public void readFailsToPopupAndNfcOffShowsDisabledOnce() throws Exception {
        ShadowNfcAdapter adapter = shadowOf(nfc.nfcAdapter);
        adapter.setEnabled(true);
        nfc.startButton.performClick();
        app.waitForFragment(NfcReadingFragment.class, 2000);
        app.advance(1000);
        assertTrue(adapter.isInReaderMode());
        adapter.dispatchTagDiscovered(failingTag());
        AlertDialogFragment alert = app.waitForFragment(AlertDialogFragment.class, 2000);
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
        assertEquals(1, nfc.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NfcDisabledFragment).count());
    }

    @Test
    public void closeCancelsThroughAbortRequest() throws Exception {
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
        app.advance(1100);
        app.waitFor("CANCELLED", () -> "success:CANCELLED".equals(reply.text), 5000);
        assertEquals(CancelDialogFragment.CANCEL_REASON, IDnowOrchestrator.getInstance().cancellationReason);
    }
}

/*
 * Walks the entry screens that each session token opens: privacy consent, its video variant, the
 * name confirmation screen, the terms screen, and the close and back paths. Tests tap views on the
 * top activity and drive network state through Robolectric's ConnectivityManager shadow. setUp
 * creates one harness per test and grants internet and network-state permissions. start stores the
 * reply that assertCancelled reads, so a session must be started first; cancellations are checked
 * by reply text and by the reason the orchestrator singleton kept.
 */
package de.valvidex.core.ui;

import static de.zenmevio.app.AppHarness.IDNOW;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.ui.consent.IDnowPrivacyActivity;
import de.valvidex.core.ui.main.*;
import de.valvidex.core.ui.qes.IDnowQesNameConfirmingActivity;
import de.valvidex.core.ui.qes.IDnowQesTermsActivity;
import de.valvidex.render.ViewIds;
import de.zenmevio.app.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {
    private AppHarness app;
    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        shadowOf(app.main.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /**
     * Counts activities first so that, when a screen of the same class is already open (second
     * start in privacyVideo and qesName), only a newly pushed one ends the wait of up to 20 s.
     */
    private <T extends Activity> T start(String token, Class<T> screen) throws Exception {
        int n = app.activities.size();
        reply = app.call(IDNOW, "startIndent", Collections.singletonMap("token", token));
        app.waitFor(token, () -> app.activities.size() > n && screen.isInstance(app.top()), 20000);
        return screen.cast(app.top());
    }

    /**
     * Replaced on each start, so assertCancelled checks the most recent session.
     */
    private AppHarness.Reply reply;

    /**
     * The 100 ms advance lets work posted by the click run before the next assertion.
     */
    private void tap(int id) throws Exception {
        app.top().findViewById(id).performClick();
        app.advance(100);
    }

    /**
     * Waits up to 3 s for the fragment; requireView throws if its view is not yet created.
     */
    private void tapIn(Class<? extends Fragment> type, int id) throws Exception {
        app.waitForFragment(type, 3000).requireView().findViewById(id).performClick();
        app.advance(100);
    }

    private void assertCancelled(String reason) throws Exception {
        app.waitFor("reply", () -> reply.text != null, 5000);
        assertEquals("success:CANCELLED", reply.text);
        assertEquals(reason, IDnowOrchestrator.getInstance().cancellationReason);
    }

    /** Network up or down: the active network and every registered callback. */
    private void net(boolean up) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network to a connected Wi-Fi info or to null, then notifies every
        // registered callback with network handle 1; code reading either source sees the same
        // state.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) {
            if (up) c.onAvailable(ShadowNetwork.newInstance(1)); else c.onLost(ShadowNetwork.newInstance(1));
        }
        app.advance(100);
    }

    private String loaded() throws Exception {
        // The shadow reports the last URL the web view was asked to load.
        return shadowOf(app.waitForFragment(WebViewFragment.class, 3000).webView).getLastLoadedUrl();
    }

    @Test
    public void privacy() throws Exception {
        IDnowPrivacyActivity a = start("privacy", IDnowPrivacyActivity.class);
        assertFalse(a.proceedButton.isEnabled());
        tap(ViewIds.termsLink);
        assertEquals("https://localhost/terms.html", loaded());
        tap(ViewIds.privacyPolicyLink); // the open web view is reused and must show the new URL
        assertEquals("https://localhost/privacy.html", loaded());
        tapIn(WebViewFragment.class, ViewIds.webViewCloseButton);
        assertNull(app.fragment(WebViewFragment.class));
        // Answering no in the consent dialog removes it and keeps the same privacy activity on
        // top.
        tap(ViewIds.cancelText);
        tapIn(ConsentFragment.class, ViewIds.consentNoButton);
        assertNull(app.fragment(ConsentFragment.class));
        assertSame(a, app.top());
        // With the network up, ticking the box turns Continue on.
        net(true);
        tap(ViewIds.privacyCheckbox);
        assertTrue(a.proceedButton.isEnabled());
        // Recreated (as on rotation) with the box ticked and the video box hidden, Continue stays on.
        a = app.recreate(a);
        app.advance(100);
        assertTrue(a.privacyCheckBox.isChecked());
        assertTrue(a.proceedButton.isEnabled());
        tap(ViewIds.proceedButton);
        app.waitForActivity(IDnowActivity.class, 5000);
        // Proceeding opens the main activity and finishes the privacy one.
        assertTrue(a.isFinishing());
    }

    @Test
    public void privacyVideo() throws Exception {
        start("privacy-video", IDnowPrivacyActivity.class);
        // With no camera the video variant shows the recording-unavailable fragment; a camera is
        // then added and the session started again.
        app.waitForFragment(RecordingUnavailableFragment.class, 3000);
        CameraManager cameras = (CameraManager) app.main.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        IDnowPrivacyActivity a = start("privacy-video", IDnowPrivacyActivity.class);
        net(true);
        tap(ViewIds.privacyCheckbox);
        // In the video variant the privacy box alone is not enough; the video consent must also be
        // tapped.
        assertFalse(a.proceedButton.isEnabled());
        tap(ViewIds.videoConsentMessage);
        assertTrue(a.proceedButton.isEnabled());
        tap(ViewIds.cancelText);
        tapIn(ConsentFragment.class, ViewIds.consentYesButton);
        assertCancelled("USER_CANCELLATION_TERMS_DENIED");
    }

    @Test
    public void qesName() throws Exception {
        IDnowQesNameConfirmingActivity a = start("qes-name", IDnowQesNameConfirmingActivity.class);
        // The name comes from the session and must be shown as given.
        assertEquals("Erika Mustermann", ((TextView) a.findViewById(ViewIds.nameValue)).getText().toString());
        tap(ViewIds.detailsIncorrectButton);
        tapIn(ConsentFragment.class, ViewIds.consentYesButton);
        assertCancelled("USER_CANCELLATION_ESIGNING_NAME_CONFIRMATION_REJECTED");
        // Confirm follows the network: off before it is up, off again with a dialog shown when it
        // is lost.
        a = start("qes-name", IDnowQesNameConfirmingActivity.class);
        assertFalse(a.confirmButton.isEnabled());
        net(true);
        assertTrue(a.confirmButton.isEnabled());
        net(false);
        assertFalse(a.confirmButton.isEnabled());
        assertTrue(a.dialog.isShowing());
        a.dialog.dismiss();
        net(true);
        tap(ViewIds.nameConfirmButton);
        app.waitForActivity(IDnowPrivacyActivity.class, 5000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void qesTerms() throws Exception {
        // Starting offline means ticking terms alone leaves Continue off until the network
        // returns; the tick survives recreation.
        net(false);
        IDnowQesTermsActivity a = start("qes-terms", IDnowQesTermsActivity.class);
        tap(ViewIds.termsCheckBox);
        assertFalse(a.continueButton.isEnabled());
        net(true);
        assertTrue(a.continueButton.isEnabled());
        a = app.recreate(a);
        assertTrue(a.termsCheckBox.isChecked());
        tap(ViewIds.termsContinueButton);
        app.waitForActivity(IDnowActivity.class, 5000);
    }

    @Test
    public void closeAndBack() throws Exception {
        IDnowPrivacyActivity a = start("cancel-dialog", IDnowPrivacyActivity.class);
        tap(ViewIds.closeButton);
        app.waitForFragment(CancelDialogFragment.class, 3000);
        // Back dismisses the cancel dialog instead of leaving the screen.
        a.onBackPressed();
        app.advance(100);
        assertNull(app.fragment(CancelDialogFragment.class));
        tap(ViewIds.closeButton);
        tapIn(CancelDialogFragment.class, ViewIds.cancelConfirmButton);
        assertCancelled(CancelDialogFragment.CANCEL_REASON);
        a = start("unified", IDnowPrivacyActivity.class);
        tap(ViewIds.closeButton);
        // A second close tap while the alternative-method fragment is open must not add another
        // one, leaving a single fragment.
        tap(ViewIds.closeButton);
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        tapIn(AlternativeMethodFragment.class, ViewIds.alternativeMethodCloseButton);
        assertNull(app.fragment(AlternativeMethodFragment.class));
        tap(ViewIds.closeButton);
        tapIn(AlternativeMethodFragment.class, ViewIds.tryAlternativeButton);
        assertCancelled("USER_CANCELLATION_TRY_ALTERNATIVE_METHOD");
    }
}

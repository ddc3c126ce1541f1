/*
 * Runs whole idents through the SDK inside the app harness. Each test starts an ident by sending
 * "startIndent" with a token to the IDNOW channel, then waits on the harness for screens,
 * fragments or the reply text. It also checks the messages the harness server received. setUp
 * builds a new harness for every test and tearDown shuts it down, so no session state is shared
 * between tests; the helpers start, end and lastSent wrap those three steps.
 */
package de.valvidex.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;

import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.ai.websocket.LivenessDetectionResponse;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.additionalDocument.StartDocumentComponentResponse;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.ai.websocket.emiratesnfc.StartEmiratesNfcComponentResponse;
import de.valvidex.core.dto.AppSession;
import de.valvidex.core.dto.SessionEvent;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.ui.IDnowActivity;
import de.valvidex.core.ui.consent.IDnowPrivacyActivity;
import de.valvidex.core.ui.main.ConsentFragment;
import de.valvidex.core.ui.main.DocumentCaptureFragment;
import de.valvidex.core.ui.main.FinishFragment;
import de.valvidex.core.ui.main.VerificationStepFragment;
import de.valvidex.core.ui.qes.IDnowQesNameConfirmingActivity;
import de.valvidex.core.ui.qes.IDnowQesTermsActivity;
import de.valvidex.render.ViewIds;
import de.zenmevio.app.AppHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreFlowTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /**
     * Returns at once; the Reply's text stays null until the ident ends and the SDK answers the
     * call.
     */
    private AppHarness.Reply start(String token) {
        return app.call(AppHarness.IDNOW, "startIndent", Collections.singletonMap("token", token));
    }

    /**
     * Polls for up to 10 s until the reply text is set and returns it, for example
     * "success:ERROR"; the harness's waitFor gives up after that time.
     */
    private String end(AppHarness.Reply reply) throws Exception {
        app.waitFor("reply", () -> reply.text != null, 10000);
        return reply.text;
    }

    /**
     * Parses the newest message the harness server received as JSON; with no messages received,
     * get(-1) throws.
     */
    private JSONObject lastSent() throws Exception {
        List<String> sent = app.server.received;
        return new JSONObject(sent.get(sent.size() - 1));
    }

    @Test
    public void eachEntrySessionOpensItsScreenWithItsTexts() throws Exception {
        // Each case is a token, the activity expected on top, and texts joined by "|" that must
        // all appear in the harness's description of the screen.
        Object[][] cases = {{"qes-name", IDnowQesNameConfirmingActivity.class, "Confirm your name|Erika Mustermann"},
                {"qes-terms", IDnowQesTermsActivity.class, "I do not agree"},
                {"privacy", IDnowPrivacyActivity.class, "Before we start"},
                {"ocr", IDnowActivity.class, "Find a bright place."}};
        // Cases run one after another in the same harness, each waiting up to 10 s for its own
        // screen and texts.
        for (Object[] c : cases) {
            start((String) c[0]);
            app.waitFor((String) c[0], () -> ((Class<?>) c[1]).isInstance(app.top())
                    && Arrays.stream(((String) c[2]).split("\\|")).allMatch(app.describe()::contains), 10000);
        }
    }

    @Test
    public void unknownTokenOrLostSessionEndsWithError() throws Exception {
        // Both an unknown token and an empty token end with ERROR rather than opening a screen.
        assertEquals("success:ERROR", end(start("no-such-token")));
        assertEquals("success:ERROR", end(start("")));
        AppHarness.Reply reply = start("ocr");
        app.waitForActivity(IDnowActivity.class, 10000);
        // Shutting the server down after the ident screen is open loses the session, which must
        // also end with ERROR and bring the app's main activity back on top.
        app.server.shutdown();
        assertEquals("success:ERROR", end(reply));
        assertSame(app.main, app.top());
        // An ident activity started directly, outside any session, is already finishing right
        // after create.
        assertTrue(Robolectric.buildActivity(IDnowActivity.class).create().get().isFinishing());
    }

    @Test
    public void identEndsFinishedOrCancelledWithItsReason() throws Exception {
        // Clicking finish on the FinishFragment must end with FINISHED.
        AppHarness.Reply reply = start("finish-button");
        app.waitForFragment(FinishFragment.class, 10000).requireView().findViewById(ViewIds.finishButton).performClick();
        assertEquals("success:FINISHED", end(reply));

        reply = start("privacy");
        // Cancelling on the privacy screen opens a ConsentFragment, and its yes button confirms
        // the cancellation, which records the terms-denied reason on the orchestrator.
        app.waitForActivity(IDnowPrivacyActivity.class, 10000).findViewById(ViewIds.cancelText).performClick();
        app.waitForFragment(ConsentFragment.class, 5000).requireView().findViewById(ViewIds.consentYesButton).performClick();
        assertEquals("success:CANCELLED", end(reply));
        assertEquals("USER_CANCELLATION_TERMS_DENIED", IDnowOrchestrator.getInstance().cancellationReason);

        reply = start("ocr");
        app.waitForFragment(DocumentCaptureFragment.class, 10000);
        IDnowActivity ident = (IDnowActivity) app.top();
        // Back on the capture step also goes through the ConsentFragment; the clock is then moved
        // 1500 ms before the reply is read, and the last message sent must be an abort.
        ident.onBackPressed();
        app.waitForFragment(ConsentFragment.class, 5000).requireView().findViewById(ViewIds.consentYesButton).performClick();
        app.advance(1500);
        assertEquals("success:CANCELLED", end(reply));
        assertEquals("abort", lastSent().getString("type"));
        assertTrue(ident.isFinishing());
    }

    @Test
    public void lostNetworkDisablesTheStepButtonsUntilItReturns() throws Exception {
        start("ocr");
        DocumentCaptureFragment step = app.waitForFragment(DocumentCaptureFragment.class, 10000);
        ConnectivityManager cm = (ConnectivityManager) app.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(step.primaryButton.isEnabled());
        // The Robolectric shadow lists every NetworkCallback registered with the
        // ConnectivityManager; calling onLost on each stands in for losing the network.
        for (NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(null);
        }
        assertFalse(step.primaryButton.isEnabled());
        for (NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(null);
        }
        // The button is checked only after the clock moves 1100 ms past onAvailable.
        app.advance(1100);
        assertTrue(step.primaryButton.isEnabled());
    }

    @Test
    public void eachServiceSendsItsStateAndIdsAndWrapsTheReplyWithIt() throws Exception {
        start("services");
        app.waitForFragment(VerificationStepFragment.class, 10000);
        IDnowOrchestrator orchestrator = IDnowOrchestrator.getInstance();
        WebSocketConnection socket = (WebSocketConnection) orchestrator.connection;
        // Each case is a session state, the message type the orchestrator must send for it, and
        // the class the reply must be wrapped in.
        Object[][] cases = {
                {SessionState.START_DOCUMENT_COMPONENT, "startDocumentComponent", StartDocumentComponentResponse.class},
                {SessionState.START_EMIRATES_NFC_COMPONENT, "startEmiratesNfcComponent", StartEmiratesNfcComponentResponse.class},
                {SessionState.FACE_LOOKLEFT_IMAGE_VERIFICATION, "livenessDetection", LivenessDetectionResponse.class},
                {SessionState.SHOW_FRONT_OCR_INSTRUCTION, "instruction", WebSocketResponse.class}};
        for (Object[] c : cases) {
            SessionState state = (SessionState) c[0];
            // Feeds the state straight into the orchestrator, then waits until lastResponse
            // carries that same state. This is what ties each check below to this case rather than
            // to the one before it.
            orchestrator.handleSessionEvent(new SessionEvent<>(state, null));
            app.waitFor(state.name(), () -> orchestrator.lastResponse != null
                    && orchestrator.lastResponse.sessionState == state, 10000);
            // The sent message must carry the case's type and state, the socket's sessionId, and
            // the requestId that comes back in the response.
            JSONObject sent = lastSent();
            assertEquals(c[1] + " " + state, sent.getString("type") + " " + sent.getString("state"));
            assertEquals(socket.sessionId, sent.getString("sessionId"));
            assertEquals(sent.getInt("requestId"), orchestrator.lastResponse.response.requestId);
            assertEquals(c[2], orchestrator.lastResponse.response.getClass());
        }
        // After these cases the session's document type is PASSPORT.
        assertEquals(DocumentType.PASSPORT, AppSession.getInstance().documentType);
    }
}

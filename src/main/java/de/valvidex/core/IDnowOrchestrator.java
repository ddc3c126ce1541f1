package de.valvidex.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.capture.ImageAnalyzer;
import de.valvidex.core.data.CaptureSession;
import de.valvidex.core.dto.AppSession;
import de.valvidex.core.dto.ResponseWrapper;
import de.valvidex.core.dto.SessionEvent;
import de.valvidex.core.dto.SessionRequest;
import de.valvidex.core.network.NetworkConnection;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.services.InstructionService;
import de.valvidex.core.services.LivenessDetectionService;
import de.valvidex.core.services.SessionHandler;
import de.valvidex.core.services.StartDocumentComponentService;
import de.valvidex.core.services.StartEmiratesNfcService;
import de.valvidex.core.store.FontCache;
import de.valvidex.core.ui.BaseIDnowActivity;
import de.valvidex.core.ui.IDnowActivity;
import de.valvidex.core.ui.consent.IDnowPrivacyActivity;
import de.valvidex.core.ui.qes.IDnowQesNameConfirmingActivity;
import de.valvidex.core.ui.qes.IDnowQesTermsActivity;
import de.valvidex.core.util.AnalyticsLogger;
import de.valvidex.core.util.AppConfig;
import de.valvidex.core.util.Logger;
import de.valvidex.core.util.Strings;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs one ident: keeps the host activity, config, token and listener, talks to the identity
 * server over a WebSocketConnection, opens the first screen the session names, passes each step
 * to its SessionHandler and the next state to the main ident screen, and ends the ident
 * (finished, cancelled or error) in one place.
 */
public class IDnowOrchestrator implements WebSocketConnection.Listener {

    private static final IDnowOrchestrator INSTANCE = new IDnowOrchestrator();

    public static Context applicationContext;
    public static String sessionToken;
    public static IDnowConfig settings;

    public Activity hostActivity;
    public IDnowConfig configuration;
    public IDnowSDK.IDnowResultListener callback;
    public NetworkConnection connection;
    public String cancellationReason;
    /** The last step answer, with the state it was sent for; its data carries the step's details. */
    public ResponseWrapper lastResponse;
    /** Set by the camera capture; the document detector takes its frames from it. */
    public ImageAnalyzer.BitmapFrameConverter frameConverter;

    private CaptureSession captureSession;
    private InstructionService instructionService;
    private LivenessDetectionService livenessDetectionService;
    private StartDocumentComponentService startDocumentComponentService;
    private StartEmiratesNfcService startEmiratesNfcService;
    /** The SDK screens now alive, finished when the ident ends. */
    private final List<Activity> screens = new ArrayList<>();
    private IDnowActivity identScreen;
    /** Whether the main ident screen is started (it can take fragments). */
    private boolean identStarted;
    /** A next state that arrived while the main ident screen was not started. */
    private SessionState pendingState;
    private Application application;
    private boolean firstStepRequested;
    private boolean ended;

    public static IDnowOrchestrator getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return applicationContext;
    }

    /**
     * Keeps the host activity, its application context and the config, and follows the SDK's
     * screens from now on.
     */
    public void initialize(Activity activity, IDnowConfig config) {
        hostActivity = activity;
        applicationContext = activity.getApplicationContext();
        configuration = config;
        settings = config;
        Application app = activity.getApplication();
        if (app != application) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(screenTracker);
            }
            application = app;
            app.registerActivityLifecycleCallbacks(screenTracker);
        }
    }

    /**
     * Keeps token and listener, connects to the server named by the app's string resource
     * identServerUrl and asks for the token's session.
     */
    public void startIdent(String token, IDnowSDK.IDnowResultListener listener) {
        if (connection != null) {
            connection.close();
        }
        sessionToken = token;
        callback = listener;
        cancellationReason = null;
        lastResponse = null;
        firstStepRequested = false;
        ended = false;
        screens.clear();
        identScreen = null;
        pendingState = null;
        Context context = applicationContext;
        int urlId = context.getResources().getIdentifier("identServerUrl", "string", context.getPackageName());
        WebSocketConnection socket = new WebSocketConnection(urlId == 0 ? "" : context.getString(urlId), token, this);
        connection = socket;
        instructionService = new InstructionService(socket);
        livenessDetectionService = new LivenessDetectionService(socket, null);
        startDocumentComponentService = new StartDocumentComponentService(socket);
        startEmiratesNfcService = new StartEmiratesNfcService(socket);
        try {
            socket.connect();
        } catch (IllegalArgumentException e) {
            // No usable server address: the ident cannot run.
            finishWithResult(hostActivity, new IDnowResult(IDnowResult.ResultType.ERROR, "No identity server address"));
            return;
        }
        socket.sendRequest(RequestFactory.createSessionRequest(socket.nextRequestId(), token), null);
    }

    public void setCancellationReason(String reason) {
        cancellationReason = reason;
    }

    /**
     * Sends the step of the event's state through its SessionHandler; a null state asks for the
     * session's first step.
     */
    public void handleSessionEvent(SessionEvent event) {
        if (ended || connection == null) {
            return;
        }
        handlerFor(event.sessionState).sendInstruction(event);
    }

    /**
     * Sends a step the user answered, like handleSessionEvent.
     */
    public void sendRequest(SessionRequest request) {
        handleSessionEvent(new SessionEvent<>(request.sessionState, request));
    }

    /**
     * The step on screen is done: the frame it captured is dropped.
     */
    public void finishStep() {
        AppSession.getInstance().captureResult = null;
    }

    public CaptureSession getCaptureSession() {
        if (captureSession == null) {
            captureSession = new CaptureSession();
        }
        return captureSession;
    }

    /**
     * Delivers a result without a cancellation reason; see the four-argument form.
     */
    public void finishWithResult(Activity activity, IDnowResult result) {
        finishWithResult(activity, 0, null, result);
    }

    /**
     * Ends the ident, once: keeps a cancellation reason, closes the connection, deletes the
     * downloaded fonts, finishes the SDK screens (the given activity among them) and delivers the
     * result to the listener on the main thread. The container id names the screen's fragment
     * container; the whole screen is finished.
     */
    public void finishWithResult(Activity activity, int containerId, String reason, IDnowResult result) {
        if (ended) {
            return;
        }
        ended = true;
        if (reason != null && result.resultType == IDnowResult.ResultType.CANCELLED) {
            cancellationReason = reason;
        }
        AnalyticsLogger.logEvent("Ident ended: " + result);
        if (connection != null) {
            connection.close();
            connection = null;
        }
        if (applicationContext != null) {
            FontCache.deleteDownloadedFonts();
        }
        if (activity instanceof BaseIDnowActivity && !screens.contains(activity)) {
            activity.finish();
        }
        for (Activity screen : new ArrayList<>(screens)) {
            screen.finish();
        }
        // A screen opened after the end finishes at once (BaseIDnowActivity checks the token).
        sessionToken = null;
        final IDnowSDK.IDnowResultListener listener = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onIdentResult(result);
            }
        });
    }

    @Override
    public void onMessage(WebSocketConnection socket, String text) {
        Logger.info("received " + text);
        final WebSocketResponse response;
        try {
            response = WebSocketResponse.parse(text);
            if ("session".equals(response.type)) {
                // Fonts are in place before the first screen sets them.
                downloadFonts(response.json.optJSONObject("fonts"), response.json.optString("fontBaseUrl"));
            }
        } catch (Exception e) {
            onFailure(socket, e);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (socket == connection) {
                handleResponse(socket, response);
            }
        });
    }

    @Override
    public void onFailure(WebSocketConnection socket, Throwable error) {
        Logger.error("connection failed", error);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (socket == connection) {
                finishWithResult(hostActivity, new IDnowResult(IDnowResult.ResultType.ERROR, String.valueOf(error.getMessage())));
            }
        });
    }

    private void handleResponse(WebSocketConnection socket, WebSocketResponse response) {
        if (response.isError()) {
            finishWithResult(hostActivity, new IDnowResult(IDnowResult.ResultType.ERROR, response.error));
        } else if ("session".equals(response.type)) {
            startSession(socket, response.json);
        } else if ("abort".equals(response.type)) {
            Logger.info("abort acknowledged");
        } else {
            lastResponse = handlerFor(response.type).wrapResponse(response);
            if (response.nextState == null) {
                // Every step of the session is answered.
                finishWithResult(hostActivity, new IDnowResult(IDnowResult.ResultType.FINISHED, ""));
            } else {
                showState(response.nextState);
            }
        }
    }

    /**
     * Passes the next state to the main ident screen, or keeps it until that screen is started.
     */
    private void showState(SessionState state) {
        if (identScreen != null && identStarted && !ended) {
            identScreen.showState(state);
        } else {
            pendingState = state;
        }
    }

    /**
     * Fills AppConfig, AppSession and Strings from the session answer and starts its entry
     * screen from the host activity.
     */
    private void startSession(WebSocketConnection socket, JSONObject json) {
        socket.sessionId = json.optString("sessionId");
        socket.transactionId = json.optString("transactionId");
        JSONObject config = json.optJSONObject("config");
        AppConfig.load(config != null ? config : new JSONObject());
        JSONObject session = json.optJSONObject("session");
        AppSession.load(session != null ? session : new JSONObject());
        Strings.load(json.optJSONObject("texts"));
        Class<? extends Activity> screen;
        switch (json.optString("entryScreen")) {
            case "QES_NAME_CONFIRMATION":
                screen = IDnowQesNameConfirmingActivity.class;
                break;
            case "QES_TERMS":
                screen = IDnowQesTermsActivity.class;
                break;
            case "PRIVACY":
                screen = IDnowPrivacyActivity.class;
                break;
            default:
                screen = IDnowActivity.class;
                break;
        }
        hostActivity.startActivityForResult(new Intent(hostActivity, screen), 0);
    }

    /**
     * The service of a state (request side) or of an answer type (answer side).
     */
    private SessionHandler handlerFor(Object stateOrType) {
        if (stateOrType == SessionState.START_DOCUMENT_COMPONENT || "startDocumentComponent".equals(stateOrType)) {
            return startDocumentComponentService;
        } else if (stateOrType == SessionState.START_EMIRATES_NFC_COMPONENT || "startEmiratesNfcComponent".equals(stateOrType)) {
            return startEmiratesNfcService;
        } else if (stateOrType == SessionState.FACE_LOOKLEFT_IMAGE_VERIFICATION
                || stateOrType == SessionState.FACE_LOOKRIGHT_IMAGE_VERIFICATION
                || "livenessDetection".equals(stateOrType)) {
            return livenessDetectionService;
        }
        return instructionService;
    }

    /**
     * Downloads each font the session names (style to font name) into the files dir and registers
     * it with FontCache under its style.
     */
    private void downloadFonts(JSONObject fonts, String baseUrl) throws Exception {
        if (fonts == null) {
            return;
        }
        OkHttpClient client = new OkHttpClient();
        for (Iterator<String> styles = fonts.keys(); styles.hasNext(); ) {
            String style = styles.next();
            String name = fonts.getString(style);
            try (Response response = client.newCall(new Request.Builder().url(baseUrl + name).build()).execute()) {
                if (!response.isSuccessful()) {
                    Logger.warn("font " + name + " not available: " + response.code());
                    continue;
                }
                try (OutputStream out = new FileOutputStream(new File(applicationContext.getFilesDir(), name + ".otf"))) {
                    out.write(response.body().bytes());
                }
            }
            FontCache.fontFileNames.put(style, name);
            if (!FontCache.downloadedFontNames.contains(style)) {
                FontCache.downloadedFontNames.add(style);
            }
        }
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
    }

    /**
     * Follows the SDK screens: the main ident screen asks for the session's first step when it
     * is first created, and receives the next states while it is started.
     */
    private final Application.ActivityLifecycleCallbacks screenTracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (!(activity instanceof BaseIDnowActivity) || activity.isFinishing()) {
                return;
            }
            screens.add(activity);
            if (activity instanceof IDnowActivity) {
                identScreen = (IDnowActivity) activity;
                identStarted = false;
                identScreen.networkConnection = connection;
                if (!firstStepRequested && !ended && connection != null) {
                    firstStepRequested = true;
                    handleSessionEvent(new SessionEvent<>(null, null));
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            screens.remove(activity);
            if (activity == identScreen) {
                identScreen = null;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activity == identScreen) {
                identStarted = true;
                final SessionState state = pendingState;
                pendingState = null;
                if (state != null) {
                    // Shown once the screen's start has run.
                    new Handler(Looper.getMainLooper()).post(() -> showState(state));
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity == identScreen) {
                identStarted = false;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };
}

package de.valvidex.ai.websocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON text frames the SDK sends to the identity server. Step requests carry the
 * request id, the session id, the request type and the state they are sent for.
 */
public class RequestFactory {

    /**
     * Opens the session for the ident token; the server answers with the session or an error.
     */
    public static String createSessionRequest(int requestId, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("requestId", requestId);
            json.put("type", "session");
            json.put("token", token == null ? "" : token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public static String createInstructionRequest(int requestId, String sessionId, SessionState state) {
        return createStepRequest("instruction", requestId, sessionId, state);
    }

    public static String createLivenessDetectionRequest(int requestId, String sessionId, SessionState state) {
        return createStepRequest("livenessDetection", requestId, sessionId, state);
    }

    public static String createStartDocumentComponentRequest(int requestId, String sessionId, SessionState state) {
        return createStepRequest("startDocumentComponent", requestId, sessionId, state);
    }

    public static String createStartEmiratesNfcComponentRequest(int requestId, String sessionId, SessionState state) {
        return createStepRequest("startEmiratesNfcComponent", requestId, sessionId, state);
    }

    /**
     * Tells the server the user aborted the ident, with the cancellation reason.
     */
    public static String createAbortRequest(String sessionToken, String transactionId, String reason) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "abort");
            json.put("sessionToken", sessionToken);
            json.put("transactionId", transactionId);
            json.put("reason", reason == null ? "" : reason);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /**
     * A null state asks for the session's first step.
     */
    private static String createStepRequest(String type, int requestId, String sessionId, SessionState state) {
        JSONObject json = new JSONObject();
        try {
            json.put("requestId", requestId);
            json.put("sessionId", sessionId);
            json.put("type", type);
            if (state != null) {
                json.put("state", state.name());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}

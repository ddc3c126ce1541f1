package de.valvidex.ai.websocket.core;

import de.valvidex.ai.websocket.LivenessDetectionResponse;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.additionalDocument.StartDocumentComponentResponse;
import de.valvidex.ai.websocket.emiratesnfc.StartEmiratesNfcComponentResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer of the identity server: a JSON text frame with its type, the id of the request it
 * answers, the next state of the session and the step's data. Subclasses read the data of their
 * request type.
 */
public class WebSocketResponse {
    public final JSONObject json;
    public final String type;
    public final int requestId;
    public final SessionState nextState;
    public final String error;

    public WebSocketResponse(JSONObject json) {
        this.json = json;
        this.type = json.optString("type");
        this.requestId = json.optInt("requestId", -1);
        this.nextState = SessionState.fromName(json.optString("nextState", null));
        this.error = json.optString("error", null);
    }

    /**
     * Parses a text frame into the response class of its type.
     */
    public static WebSocketResponse parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        switch (json.optString("type")) {
            case "livenessDetection":
                return new LivenessDetectionResponse(json);
            case "startDocumentComponent":
                return new StartDocumentComponentResponse(json);
            case "startEmiratesNfcComponent":
                return new StartEmiratesNfcComponentResponse(json);
            default:
                return new WebSocketResponse(json);
        }
    }

    public boolean isError() {
        return error != null || "error".equals(type);
    }

    /**
     * The step's data (for example the texts and duration of a feedback step); empty when the
     * answer has none.
     */
    public JSONObject getStepData() {
        JSONObject data = json.optJSONObject("data");
        return data != null ? data : new JSONObject();
    }
}

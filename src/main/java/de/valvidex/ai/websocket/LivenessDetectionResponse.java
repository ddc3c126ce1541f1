package de.valvidex.ai.websocket;

import de.valvidex.ai.websocket.core.WebSocketResponse;

import org.json.JSONObject;

/**
 * Answer to a liveness detection request; its data holds the server's liveness result.
 */
public class LivenessDetectionResponse extends WebSocketResponse {

    public LivenessDetectionResponse(JSONObject json) {
        super(json);
    }

    public Data getData() {
        return new Data(getStepData().optString("result", null));
    }

    /**
     * The liveness result of one head-turn step.
     */
    public static class Data {
        public final String result;

        public Data(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }
    }
}

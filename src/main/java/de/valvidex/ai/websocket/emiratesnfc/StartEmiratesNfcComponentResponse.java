package de.valvidex.ai.websocket.emiratesnfc;

import de.valvidex.ai.websocket.core.WebSocketResponse;

import org.json.JSONObject;

/**
 * Answer to the start of the Emirates ID NFC component.
 */
public class StartEmiratesNfcComponentResponse extends WebSocketResponse {

    public StartEmiratesNfcComponentResponse(JSONObject json) {
        super(json);
    }
}

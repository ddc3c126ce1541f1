package de.valvidex.core.dto;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;

/**
 * A server answer paired with the state of the request it answers.
 */
public class ResponseWrapper<T extends WebSocketResponse> {
    public final SessionState sessionState;
    public final T response;

    @SuppressWarnings("unchecked")
    public ResponseWrapper(SessionState sessionState, WebSocketResponse response) {
        this.sessionState = sessionState;
        this.response = (T) response;
    }
}

package de.valvidex.core.services;

import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.dto.ResponseWrapper;
import de.valvidex.core.dto.SessionEvent;

/**
 * Sends the request of a step and pairs the server's answer with the state it was sent for.
 */
public interface SessionHandler {

    void sendInstruction(SessionEvent event);

    ResponseWrapper wrapResponse(WebSocketResponse response);
}

/*
 * Sends an instruction request for a session event over the WebSocket connection and tags later
 * responses with the session state stored by that send. sendInstruction stores the event's state
 * and sends the request while holding the lock. wrapResponse reads the same field, so a response
 * is paired with the state of the latest send.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.dto.ResponseWrapper;
import de.valvidex.core.dto.SessionEvent;
import de.valvidex.core.network.NetworkConnection;
import de.valvidex.core.network.WebSocketConnection;

public class InstructionService implements SessionHandler {

    public Object lock = new Object();
    public SessionState sessionState;
    public NetworkConnection network;

    public InstructionService(NetworkConnection network) {
        this.network = network;
    }

    @Override
    public void sendInstruction(final SessionEvent event) {
        synchronized (lock) {
            sessionState = event.sessionState;
            ((WebSocketConnection) network).sendRequest(
                    RequestFactory.createInstructionRequest(
                            ((WebSocketConnection) network).nextRequestId(),
                            ((WebSocketConnection) network).sessionId,
                            sessionState
                    ),
                    sessionState
            );
        }
    }

    @Override
    public ResponseWrapper wrapResponse(final WebSocketResponse response) {
        // Entering and leaving the lock makes this wait for any sendInstruction in progress, so
        // the state read next is the one that send stored.
        synchronized (lock) {}
        return new ResponseWrapper<>(sessionState, response);
    }
}

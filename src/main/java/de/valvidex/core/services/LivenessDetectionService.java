/*
 * Sends a liveness detection request for a session event over the WebSocket connection and wraps
 * each response together with a stored session state. The sessionState field links the two calls:
 * sendInstruction sets it before sending, and wrapResponse reads it, so a response carries the
 * state of the latest send.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.LivenessDetectionResponse;
import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.capture.CaptureController;
import de.valvidex.core.dto.ResponseWrapper;
import de.valvidex.core.dto.SessionEvent;
import de.valvidex.core.network.NetworkConnection;
import de.valvidex.core.network.WebSocketConnection;

public class LivenessDetectionService implements SessionHandler {

    public SessionState sessionState;
    public NetworkConnection network;

    public LivenessDetectionService(NetworkConnection network, final CaptureController componentController) {
        this.network = network;
    }

    /**
     * The request id comes from the connection's nextRequestId and the session id from its
     * sessionId field. The network must be a WebSocketConnection, or these casts throw
     * ClassCastException.
     */
    @Override
    public void sendInstruction(final SessionEvent event) {
        sessionState = event.sessionState;
        ((WebSocketConnection) network).sendRequest(
                RequestFactory.createLivenessDetectionRequest(
                        ((WebSocketConnection) network).nextRequestId(),
                        ((WebSocketConnection) network).sessionId,
                        sessionState
                ),
                sessionState
        );
    }

    @Override
    public ResponseWrapper wrapResponse(final WebSocketResponse response) {
        if (response instanceof LivenessDetectionResponse) {
            ((LivenessDetectionResponse) response).getData().getResult();
        }
        return new ResponseWrapper<>(sessionState, response);
    }
}

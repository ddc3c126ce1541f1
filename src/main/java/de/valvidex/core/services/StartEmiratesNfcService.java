/*
 * Starts the Emirates NFC component. sendInstruction stores the event's session state in the
 * inherited field and sends a start request, built from the connection's next request id and
 * session id. wrapResponse returns the response unchanged inside a wrapper with the state stored
 * by the latest send.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.ai.websocket.emiratesnfc.StartEmiratesNfcComponentResponse;
import de.valvidex.core.dto.ResponseWrapper;
import de.valvidex.core.dto.SessionEvent;
import de.valvidex.core.network.NetworkConnection;
import de.valvidex.core.network.WebSocketConnection;

public class StartEmiratesNfcService extends ComponentService<StartEmiratesNfcComponentResponse> {

    public StartEmiratesNfcService(NetworkConnection network) {
        super(network);
    }

    /**
     * The casts require the network passed to the constructor to be a WebSocketConnection; any
     * other type throws ClassCastException here.
     */
    @Override
    public void sendInstruction(final SessionEvent event) {
        this.sessionState = event.sessionState;
        ((WebSocketConnection) network).sendRequest(
                RequestFactory.createStartEmiratesNfcComponentRequest(
                        ((WebSocketConnection) network).nextRequestId(),
                        ((WebSocketConnection) network).sessionId,
                        sessionState
                ),
                sessionState
        );
    }

    @Override
    public ResponseWrapper<StartEmiratesNfcComponentResponse> wrapResponse(WebSocketResponse response) {
        response.toString();
        return new ResponseWrapper<>(sessionState, response);
    }
}

package de.valvidex.core.services;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.dto.ResponseWrapper;
import de.valvidex.core.network.NetworkConnection;

/**
 * Base of the services that start a component on the server; T is the type of its answer.
 */
public abstract class ComponentService<T extends WebSocketResponse> implements SessionHandler {

    public NetworkConnection network;
    /** State of the last request sent, which the answer is wrapped with. */
    public SessionState sessionState;

    public ComponentService(NetworkConnection network) {
        this.network = network;
    }

    @Override
    public abstract ResponseWrapper<T> wrapResponse(WebSocketResponse response);
}

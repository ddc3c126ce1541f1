/*
 * Starts the document component for a session. sendInstruction logs an analytics event, stores the
 * event's session state in the inherited field and sends a start request over the WebSocket
 * connection. wrapResponse logs completion and wraps the response with that stored state. It also
 * copies the document type from the response data into the shared AppSession instance.
 */
package de.valvidex.core.services;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.ai.websocket.additionalDocument.StartDocumentComponentResponse;
import de.valvidex.ai.websocket.core.WebSocketResponse;
import de.valvidex.core.dto.AppSession;
import de.valvidex.core.dto.ResponseWrapper;
import de.valvidex.core.dto.SessionEvent;
import de.valvidex.core.network.NetworkConnection;
import de.valvidex.core.network.WebSocketConnection;
import de.valvidex.core.util.AnalyticsLogger;

public class StartDocumentComponentService extends ComponentService<StartDocumentComponentResponse> {

    public StartDocumentComponentService(NetworkConnection network) {
        super(network);
    }

    @Override
    public void sendInstruction(final SessionEvent event) {
        AnalyticsLogger.logEvent("Start Document Component started*");
        // The state is stored before the request goes out, so wrapResponse pairs the reply with
        // this event's state.
        this.sessionState = event.sessionState;
        ((WebSocketConnection) network).sendRequest(
                RequestFactory.createStartDocumentComponentRequest(
                        ((WebSocketConnection) network).nextRequestId(),
                        ((WebSocketConnection) network).sessionId,
                        sessionState
                ),
                sessionState
        );
    }

    @Override
    public ResponseWrapper<StartDocumentComponentResponse> wrapResponse(WebSocketResponse response) {
        AnalyticsLogger.logEvent("Start Document Component finished*");
        final ResponseWrapper<StartDocumentComponentResponse> wrapper = new ResponseWrapper<>(sessionState, response);

        // If getData() returns null, this throws before the wrapper is returned, and AppSession
        // keeps whatever document type it held before.
        AppSession.getInstance().documentType = wrapper.response.getData().getDocumentType();

        return wrapper;
    }
}

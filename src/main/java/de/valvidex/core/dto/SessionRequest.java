package de.valvidex.core.dto;

import de.valvidex.ai.websocket.SessionState;

/**
 * A step the user answered (for example the selfie preview accepted) to be sent to the server.
 */
public class SessionRequest {
    public final SessionState sessionState;
    public final boolean accepted;

    public SessionRequest(SessionState sessionState, boolean accepted) {
        this.sessionState = sessionState;
        this.accepted = accepted;
    }
}

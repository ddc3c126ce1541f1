package de.valvidex.core.dto;

import de.valvidex.ai.websocket.SessionState;

/**
 * One step event for the orchestrator: the state it belongs to and its data, if any.
 */
public class SessionEvent<T> {
    public final SessionState sessionState;
    public final T data;

    public SessionEvent(SessionState sessionState, T data) {
        this.sessionState = sessionState;
        this.data = data;
    }
}

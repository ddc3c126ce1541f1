/*
 * Runnable that wraps the stored session state in a SessionEvent, with null as its second
 * argument, and passes it to the orchestrator singleton's handleSessionEvent on whatever thread
 * runs it.
 */
package de.valvidex.core.ui;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.dto.SessionEvent;

public class SessionDispatchTask implements Runnable {
    public final IDnowActivity activity;
    public final SessionState sessionState;

    @Override
    public void run() {
        IDnowOrchestrator.getInstance().handleSessionEvent(new SessionEvent<>(sessionState, null));
    }

    public SessionDispatchTask(IDnowActivity activity, SessionState sessionState) {
        this.activity = activity;
        this.sessionState = sessionState;
    }
}

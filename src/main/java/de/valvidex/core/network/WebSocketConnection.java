package de.valvidex.core.network;

import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * WebSocket connection (okhttp) to the identity server. Text frames received and failures go to
 * the given Listener on okhttp's thread.
 */
public class WebSocketConnection implements NetworkConnection {

    /**
     * Receives what the server sends.
     */
    public interface Listener {
        void onMessage(WebSocketConnection connection, String text);

        void onFailure(WebSocketConnection connection, Throwable error);
    }

    public final String url;
    public final String sessionToken;
    public final Listener listener;
    public final AtomicInteger requestIds = new AtomicInteger();
    /** The open socket; its queueSize() tells how much is still to be sent. */
    public WebSocket webSocket;
    /** Set from the server's session answer. */
    public String sessionId;
    public String transactionId;
    public volatile boolean closed;

    public WebSocketConnection(String url, String sessionToken, Listener listener) {
        this.url = url;
        this.sessionToken = sessionToken;
        this.listener = listener;
    }

    public void connect() {
        OkHttpClient client = new OkHttpClient();
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                if (!closed) {
                    listener.onMessage(WebSocketConnection.this, text);
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                if (!closed) {
                    listener.onFailure(WebSocketConnection.this, t);
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
            }
        });
        // Lets the client's threads end once the socket is closed.
        client.dispatcher().executorService().shutdown();
    }

    public int nextRequestId() {
        return requestIds.incrementAndGet();
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Queues a request frame; state is the step it is sent for (null for requests of no step).
     */
    public void sendRequest(String request, SessionState state) {
        Logger.info("send " + (state == null ? "" : state + " ") + request);
        if (webSocket != null) {
            webSocket.send(request);
        }
    }

    @Override
    public void close() {
        closed = true;
        if (webSocket != null) {
            webSocket.close(1000, "ident ended");
        }
    }
}

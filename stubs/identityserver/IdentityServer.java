// Stand-in for the identity server the SDK talks to over a WebSocket: a small server on loopback
// (okhttp's MockWebServer with a websocket upgrade) that answers the SDK's JSON requests from the
// sessions in sessions.json next to this file, and serves the fonts a session names at /fonts/<name>.
package identityserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The identity server stand-in. Each answer is computed from the request: the session of a token
 * (or an error for a token it does not know), the step that follows the request's state in that
 * session's list of steps with that step's data, the session's document type, a liveness result
 * and an abort acknowledgement.
 * Start it with {@code new IdentityServer().start(port)} (the port of the app's identServerUrl)
 * and stop it with {@link #shutdown()}.
 */
public class IdentityServer {
    private final MockWebServer server = new MockWebServer();
    private final JSONObject data;
    private final AtomicInteger transactions = new AtomicInteger();
    /** Every request frame received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public IdentityServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File("stubs/identityserver/sessions.json").toPath()),
                StandardCharsets.UTF_8));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath() == null ? "" : request.getPath();
                if (path.startsWith("/fonts/")) {
                    return font(path.substring("/fonts/".length()));
                }
                if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                    return new MockResponse().withWebSocketUpgrade(new Connection());
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    public void start(int port) throws IOException {
        server.start(InetAddress.getByName("localhost"), port);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse font(String name) {
        String file = data.optJSONObject("fontFiles").optString(name, null);
        try {
            if (file != null) {
                return new MockResponse().setHeader("Content-Type", "font/ttf")
                        .setBody(new Buffer().write(Files.readAllBytes(new File(file).toPath())));
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * One client connection; it holds the session its token opened.
     */
    private class Connection extends WebSocketListener {
        private JSONObject session;
        private String sessionId;

        @Override
        public void onMessage(WebSocket socket, String text) {
            received.add(text);
            try {
                socket.send(answer(new JSONObject(text)).toString());
            } catch (JSONException e) {
                socket.send("{\"type\":\"error\",\"error\":\"Malformed request\"}");
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        private JSONObject answer(JSONObject request) throws JSONException {
            String type = request.optString("type");
            JSONObject answer = new JSONObject().put("type", type).put("requestId", request.optInt("requestId", -1));
            if ("session".equals(type)) {
                String token = request.optString("token");
                JSONObject found = data.getJSONObject("sessions").optJSONObject(token);
                if (token.isEmpty() || found == null) {
                    return error(answer, "Unknown ident token");
                }
                session = found;
                sessionId = UUID.randomUUID().toString();
                return answer.put("sessionId", sessionId)
                        .put("transactionId", "TX-" + transactions.incrementAndGet())
                        .put("entryScreen", found.optString("entryScreen", "IDENT"))
                        .put("session", found.optJSONObject("session"))
                        .put("config", found.optJSONObject("config"))
                        .put("texts", data.getJSONObject("texts"))
                        .put("fonts", found.optJSONObject("fonts"))
                        .put("fontBaseUrl", "http://localhost:" + server.getPort() + "/fonts/");
            }
            if (session == null) {
                return error(answer, "No session opened");
            }
            if ("abort".equals(type)) {
                return answer.put("result", "ACK").put("reason", request.optString("reason"))
                        .put("transactionId", request.optString("transactionId"));
            }
            if (!sessionId.equals(request.optString("sessionId"))) {
                return error(answer, "Unknown session id");
            }
            // The step after the request's state; no state asks for the first step.
            JSONArray steps = session.getJSONArray("steps");
            String state = request.optString("state", null);
            int next = 0;
            if (state != null) {
                next = indexOf(steps, state) + 1;
                if (next == 0) {
                    return error(answer, "State " + state + " is not a step of this session");
                }
            }
            JSONObject stepData = new JSONObject();
            if (next < steps.length()) {
                Object step = steps.get(next);
                if (step instanceof JSONObject) {
                    JSONObject object = (JSONObject) step;
                    for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        stepData.put(key, object.get(key));
                    }
                    answer.put("nextState", object.getString("state"));
                } else {
                    answer.put("nextState", step.toString());
                }
            }
            if ("startDocumentComponent".equals(type)) {
                stepData.put("documentType", session.optString("documentType", "ID_CARD"));
            } else if ("livenessDetection".equals(type)) {
                // A head turn passes when it is a step of this session.
                stepData.put("result", state + (indexOf(steps, state) >= 0 ? "_PASSED" : "_FAILED"));
            }
            return answer.put("data", stepData);
        }

        private JSONObject error(JSONObject answer, String message) throws JSONException {
            return answer.put("type", "error").put("error", message);
        }

        private int indexOf(JSONArray steps, String state) {
            for (int i = 0; i < steps.length(); i++) {
                Object step = steps.opt(i);
                String name = step instanceof JSONObject ? ((JSONObject) step).optString("state") : String.valueOf(step);
                if (name.equals(state)) {
                    return i;
                }
            }
            return -1;
        }
    }
}

// Stand-in for the Flutter embedding's io.flutter.embedding.engine.dart.DartExecutor: the engine's
// messenger. No Dart runs here; whoever sends on it (a run, a test) plays the Dart side.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Delivers each message sent on a channel to the handler set for that channel, on the sender's
 * thread, and hands the handler's one reply to the sender's callback.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    /**
     * Returns the messenger of this executor: the executor itself.
     */
    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /**
     * Delivers a message to the channel's handler; with no handler the callback gets null at once.
     * Whatever the handler throws goes on to the sender.
     */
    @Override
    public void send(String channel, ByteBuffer message, final BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        handler.onMessage(message, new BinaryReply() {
            private boolean done;

            @Override
            public void reply(ByteBuffer reply) {
                if (done) {
                    throw new IllegalStateException("Reply already submitted");
                }
                done = true;
                if (callback != null) {
                    callback.reply(reply);
                }
            }
        });
    }

    /**
     * Sets the handler of a channel.
     */
    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        handlers.put(channel, handler);
    }
}

// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger: the byte-message
// link between the platform side and the Dart side.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Sends binary messages on named channels and receives them through the handler set for a channel.
 */
public interface BinaryMessenger {

    /**
     * Sends a message on a channel; the reply, if any, reaches the callback (null: no handler answered).
     */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /**
     * Sets the handler that receives the messages of a channel.
     */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /**
     * Receives the messages of one channel.
     */
    interface BinaryMessageHandler {
        /**
         * Handles one message; answers through reply, at once or later, once.
         */
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    /**
     * Carries the answer to one message back to its sender.
     */
    interface BinaryReply {
        /**
         * Answers the message; null means no answer (nothing handles the message).
         */
        void reply(ByteBuffer reply);
    }
}

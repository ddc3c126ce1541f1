// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodChannel: method calls on a named
// channel over a BinaryMessenger, encoded with a StandardMethodCodec.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * A named channel for method calls. The platform side sets a {@link MethodCallHandler}; the side
 * that plays Dart (a run, a test) calls {@link #invokeMethod} on a channel of the same name and
 * messenger and gets the decoded answer in a {@link Result}.
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final StandardMethodCodec codec;

    /**
     * Creates a channel using the standard method codec.
     */
    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE);
    }

    /**
     * Creates a channel using the given codec.
     */
    public MethodChannel(BinaryMessenger messenger, String name, StandardMethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /**
     * Sets the handler of the calls arriving on this channel. Whatever the handler throws goes on
     * to the sender.
     */
    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
                MethodCall call = codec.decodeMethodCall(message);
                handler.onMethodCall(call, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            }
        });
    }

    /**
     * Sends a method call on this channel; the decoded answer reaches callback (may be null).
     */
    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)),
                callback == null ? null : new BinaryMessenger.BinaryReply() {
                    @Override
                    public void reply(ByteBuffer reply) {
                        if (reply == null) {
                            callback.notImplemented();
                            return;
                        }
                        Object result;
                        try {
                            result = codec.decodeEnvelope(reply);
                        } catch (FlutterException e) {
                            callback.error(e.code, e.getMessage(), e.details);
                            return;
                        }
                        callback.success(result);
                    }
                });
    }

    /**
     * Handles the calls arriving on a channel.
     */
    public interface MethodCallHandler {
        /**
         * Handles one call; answers through result, at once or later, once.
         */
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * The answer to one method call.
     */
    public interface Result {
        /**
         * Answers with a result value.
         */
        void success(Object result);

        /**
         * Answers with an error.
         */
        void error(String errorCode, String errorMessage, Object errorDetails);

        /**
         * Answers that the method is not implemented.
         */
        void notImplemented();
    }
}

// Stand-in for the Flutter embedding's io.flutter.plugin.common.FlutterException: an error envelope
// read back from a method-call reply.
package io.flutter.plugin.common;

/**
 * An error answered to a method call: its code, message and details.
 */
public class FlutterException extends RuntimeException {
    public final String code;
    public final Object details;

    /**
     * Creates the error from the three parts of an error envelope.
     */
    FlutterException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}

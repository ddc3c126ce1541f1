// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodCall: a decoded method call.
package io.flutter.plugin.common;

import java.util.Map;

/**
 * A method call: the method's name and its arguments as decoded (a map, a list, a single value or null).
 */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    /**
     * Creates a call of a method with its arguments.
     */
    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Returns the named argument, or null when there is none; the arguments must be a map or null.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        } else if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        throw new ClassCastException();
    }
}

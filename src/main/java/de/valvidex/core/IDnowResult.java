package de.valvidex.core;

/**
 * How an ident ended, as delivered to the host's IDnowResultListener.
 */
public class IDnowResult {

    public enum ResultType {
        FINISHED,
        CANCELLED,
        ERROR
    }

    public final ResultType resultType;
    /** The cancellation reason or error message; empty when there is none. */
    public final String message;

    public IDnowResult(ResultType resultType, String message) {
        this.resultType = resultType;
        this.message = message;
    }

    @Override
    public String toString() {
        return resultType + (message == null || message.isEmpty() ? "" : " " + message);
    }
}

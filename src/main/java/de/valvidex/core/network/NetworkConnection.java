package de.valvidex.core.network;

/**
 * The SDK's connection to the identity server.
 */
public interface NetworkConnection {

    /**
     * Closes the connection; nothing is received afterwards.
     */
    void close();
}

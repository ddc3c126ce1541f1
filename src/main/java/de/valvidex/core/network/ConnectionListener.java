package de.valvidex.core.network;

/**
 * Told by the showing screen's host when the device network goes away and comes back.
 */
public interface ConnectionListener {
    void onConnectionLost();

    void onConnectionRestored();
}

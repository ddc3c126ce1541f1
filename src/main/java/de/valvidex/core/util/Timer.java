package de.valvidex.core.util;

/**
 * A running timer that can be stopped before it ends.
 */
public interface Timer {

    /**
     * Stops the timer; nothing more is reported after this.
     */
    void cancel();
}

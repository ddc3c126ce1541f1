package de.valvidex.core.util;

/**
 * A running timer, as the document step screen keeps its countdown; it is stopped through its
 * CountdownTimer.
 */
public interface Timer {
}

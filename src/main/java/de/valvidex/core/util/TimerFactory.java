package de.valvidex.core.util;

/**
 * Kept by the document step screen as its timer helper. The screen starts its CountdownTimer
 * itself, so no caller asks this for a timer and it holds nothing.
 */
public class TimerFactory {
}

package de.valvidex.core.store;

/**
 * Process-wide holder that the intro screen keeps in {@code IntroController.store}. Its callers
 * only reach the instance; no data is read from it.
 */
public class Store {
}

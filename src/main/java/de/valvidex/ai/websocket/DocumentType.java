package de.valvidex.ai.websocket;

/**
 * Kind of identity document the server names when the document component starts.
 */
public enum DocumentType {
    ID_CARD,
    PASSPORT
}

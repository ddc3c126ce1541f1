package de.valvidex.ai.websocket.additionalDocument;

import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.ai.websocket.core.WebSocketResponse;

import org.json.JSONObject;

/**
 * Answer to the start of the document component; its data names the document type to capture.
 */
public class StartDocumentComponentResponse extends WebSocketResponse {

    public StartDocumentComponentResponse(JSONObject json) {
        super(json);
    }

    public Data getData() {
        String name = getStepData().optString("documentType", null);
        DocumentType type = null;
        if (name != null) {
            try {
                type = DocumentType.valueOf(name);
            } catch (IllegalArgumentException e) {
                type = null;
            }
        }
        return new Data(type);
    }

    /**
     * The document type of the started component; null when the server named none it knows.
     */
    public static class Data {
        public final DocumentType documentType;

        public Data(DocumentType documentType) {
            this.documentType = documentType;
        }

        public DocumentType getDocumentType() {
            return documentType;
        }
    }
}

package de.valvidex.ai.websocket;

/**
 * The steps of an ident as the identity server names them. The server walks a session's list of
 * these; each answer names the step that follows the state a request was sent for.
 */
public enum SessionState {
    START_DOCUMENT_COMPONENT,
    SHOW_FRONT_OCR_INSTRUCTION,
    FRONT_SEGMENTATION,
    FRONT_OCR,
    SHOW_BACK_OCR_INSTRUCTION,
    BACK_SEGMENTATION,
    BACK_OCR,
    SHOW_FRONT_SECURITY_INSTRUCTION,
    FRONT_SECURITY_FEATURE,
    BACK_SECURITY_FEATURE,
    SHOW_FACE_COMPARISON_INSTRUCTION,
    FACE_COMPARISON,
    SHOW_LIVENESS_INSTRUCTION,
    FACE_LOOKLEFT_IMAGE_VERIFICATION,
    FACE_LOOKRIGHT_IMAGE_VERIFICATION,
    VIDEO_SELFIE,
    USER_FEEDBACK,
    BANKTRANSFER,
    BANKTRANSFER_END,
    START_EMIRATES_NFC_COMPONENT,
    EMIRATES_NFC,
    RATING,
    FINISHED;

    /**
     * The state of the given name, or null for null, empty or unknown names.
     */
    public static SessionState fromName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

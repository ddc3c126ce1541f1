package de.valvidex.render;

// Layout resource ids.
public final class LayoutIds {

    /**
     * Literal compile-time constants, inlined into every class that reads them; each is pinned
     * to its layout resource in res/values/public.xml. Recompile readers after changing one.
     * The layout file is the snake case of the field name, e.g. fragmentFeedback is
     * res/layout/fragment_feedback.xml.
     */
    public static final int ACTIVITY_EMIRATES_NFC = 2131558401;

    public static final int activityEmiratesCardInput = 2131558400;

    public static final int activityIdnow = 2131558423;

    public static final int activityQesNameConfirming = 2131558402;

    public static final int activityQesTerms = 2131558403;

    public static final int fragment_document_capture = 2131558406;

    public static final int fragmentAction = 2131558422;

    public static final int fragmentAlertDialog = 2131558404;

    public static final int fragmentAlternativeMethod = 2131558417;

    public static final int fragmentBankTransfer = 2131558405;

    public static final int fragmentCancelDialog = 2131558418;

    public static final int fragmentConsent = 2131558419;

    public static final int fragmentRecordingUnavailable = 2131558420;

    public static final int fragmentFeedback = 2131558407;

    public static final int fragmentFinish = 2131558408;

    public static final int fragmentInput = 2131558409;

    public static final int fragmentIntro = 2131558410;

    public static final int fragmentNfcDisabled = 2131558411;

    public static final int fragmentNfcReading = 2131558412;

    public static final int fragmentRating = 2131558413;

    public static final int fragmentRecording = 2131558421;

    public static final int fragmentVerificationStep = 2131558414;

    public static final int fragmentWebView = 2131558415;

    public static final int privacyActivity = 2131558416;
}

package de.valvidex.core.util;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.os.Looper;

import de.valvidex.core.IDnowOrchestrator;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reads an identity card presented in NFC reader mode and keeps the validation response of the
 * last read. The card is reached through Android's IsoDep; its data is checked by the card issuer's
 * validation gateway (the app's string resource validationGatewayUrl), which answers with the
 * response XML. The outcome of a read reaches the listener on the main thread.
 */
public class NfcSessionManager {

    /**
     * ISO 7816-4 SELECT of the card's master file (3F00).
     */
    private static final byte[] SELECT_MASTER_FILE = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x3F, 0x00};

    /**
     * How long one command may take before the read counts as failed, in ms.
     */
    private static final int TRANSCEIVE_TIMEOUT = 5000;

    private static NfcSessionManager instance;

    /**
     * The validation gateway's answer for the last card read; null until a read succeeded.
     */
    public String responseXml;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the outcome of processTag.
     */
    public interface Listener {
        /**
         * The card was read and responseXml holds the validation response.
         */
        void finishReading();

        /**
         * The card could not be read or validated; the message says why.
         */
        void showErrorPopup(String errorText);
    }

    /**
     * The shared instance.
     */
    public static synchronized NfcSessionManager getInstance() {
        if (instance == null) {
            instance = new NfcSessionManager();
        }
        return instance;
    }

    /**
     * Reads the tag and reports the outcome. Runs on the calling thread (reader mode calls it on a
     * binder thread); the listener is called on the main thread.
     */
    public void processTag(Tag tag, Listener listener) {
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            fail(listener, "This card is not supported");
            return;
        }
        try {
            isoDep.connect();
            isoDep.setTimeout(TRANSCEIVE_TIMEOUT);
            byte[] answer = isoDep.transceive(SELECT_MASTER_FILE);
            if (!isSuccess(answer)) {
                fail(listener, "The card refused the request (" + statusWord(answer) + ")");
                return;
            }
            validate(tag.getId(), Arrays.copyOf(answer, answer.length - 2), listener);
        } catch (IOException e) {
            // Android's connect errors come without a message.
            fail(listener, e.getMessage() != null ? e.getMessage() : "The card could not be read");
        } finally {
            try {
                isoDep.close();
            } catch (IOException ignored) {
                // The tag is gone already; nothing left to close.
            }
        }
    }

    /**
     * Sends the card's id and data to the validation gateway. A success status keeps the answer in
     * responseXml and finishes the read; any other answer fails with the gateway's message.
     */
    private void validate(byte[] tagId, byte[] cardData, Listener listener) throws IOException {
        Context context = IDnowOrchestrator.getContext();
        int urlId = context.getResources().getIdentifier("validationGatewayUrl", "string", context.getPackageName());
        String body = "{\"tagId\":\"" + hex(tagId) + "\",\"cardData\":\"" + hex(cardData) + "\"}";
        Request request = new Request.Builder().url(context.getString(urlId))
                .post(RequestBody.create(body, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String xml = response.body().string();
            if ("Success".equals(element(xml, "ResponseStatus"))) {
                responseXml = xml;
                mainHandler.post(listener::finishReading);
            } else {
                String message = element(xml, "ErrorDescription");
                fail(listener, message != null ? message : "The validation gateway answered " + response.code());
            }
        }
    }

    private static String element(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }

    private void fail(Listener listener, String message) {
        mainHandler.post(() -> listener.showErrorPopup(message));
    }

    private static boolean isSuccess(byte[] answer) {
        return answer != null && answer.length >= 2
                && answer[answer.length - 2] == (byte) 0x90 && answer[answer.length - 1] == 0x00;
    }

    private static String statusWord(byte[] answer) {
        if (answer == null || answer.length < 2) {
            return "no status";
        }
        return hex(Arrays.copyOfRange(answer, answer.length - 2, answer.length));
    }
}

package de.valvidex.core.util;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Reads an identity card presented in NFC reader mode and keeps the validation response of the
 * last read. The card is reached through Android's IsoDep; its data would be checked by the card
 * issuer's validation gateway, which answers with the response XML. The outcome of a read reaches
 * the listener on the main thread.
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
            // The card's data is checked by the issuer's validation gateway, which is not part of
            // this app, so a card that answers still ends without a validation response.
            fail(listener, "The validation gateway is not available");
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
        return String.format("%02X%02X", answer[answer.length - 2], answer[answer.length - 1]);
    }
}

package de.valvidex.core.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The ident's settings from the "config" object of the server's session answer. Unset values
 * stay null; the screens use their defaults then.
 */
public class AppConfig {
    private static AppConfig instance = new AppConfig();

    /** App id of the store page the rating step opens. */
    public static String ratingAppId;

    public Boolean cancelDialogEnabled;
    public Boolean showPrivacyScreen;
    public Boolean showFinishButton;
    public Integer autoFinishDelay;
    public String rawResultCode;
    public Boolean torchEnabled;
    public Boolean autoContinueEnabled;
    public Integer autoContinueDelay;
    public int ocrVariant;
    public String ratingType;
    public String ratingServiceUrl;
    public float borderButtonRadius;
    public Integer detectionTimeout;
    public boolean cancelDialogLocked;
    public boolean videoRequired;
    public boolean progressEnabled;
    public boolean manualMode;
    /** Colour per colour token name, as "#RRGGBB" or "#AARRGGBB". */
    public Map<String, String> colors = new HashMap<>();

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Replaces the settings with those of a new session answer.
     */
    public static void load(JSONObject json) {
        AppConfig config = new AppConfig();
        config.cancelDialogEnabled = optBoolean(json, "cancelDialogEnabled");
        config.showPrivacyScreen = optBoolean(json, "showPrivacyScreen");
        config.showFinishButton = optBoolean(json, "showFinishButton");
        config.autoFinishDelay = optInt(json, "autoFinishDelay");
        config.rawResultCode = json.optString("resultCode", null);
        config.torchEnabled = optBoolean(json, "torchEnabled");
        config.autoContinueEnabled = optBoolean(json, "autoContinueEnabled");
        config.autoContinueDelay = optInt(json, "autoContinueDelay");
        config.ocrVariant = json.optInt("ocrVariant", 0);
        config.ratingType = json.optString("ratingType", null);
        config.ratingServiceUrl = json.optString("ratingServiceUrl", null);
        config.borderButtonRadius = (float) json.optDouble("borderButtonRadius", 8);
        config.detectionTimeout = optInt(json, "detectionTimeout");
        config.cancelDialogLocked = json.optBoolean("cancelDialogLocked");
        config.videoRequired = json.optBoolean("videoRequired");
        config.progressEnabled = json.optBoolean("progressEnabled");
        config.manualMode = json.optBoolean("manualMode");
        JSONObject colors = json.optJSONObject("colors");
        for (Iterator<String> keys = colors == null ? null : colors.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            config.colors.put(key, colors.optString(key));
        }
        ratingAppId = json.optString("ratingAppId", null);
        instance = config;
    }

    private static Boolean optBoolean(JSONObject json, String key) {
        return json.has(key) ? json.optBoolean(key) : null;
    }

    private static Integer optInt(JSONObject json, String key) {
        return json.has(key) ? json.optInt(key) : null;
    }

    /**
     * The result code the finish step saves: the configured one, "SUCCESS" when none is set.
     */
    public String resolveResultCode(String raw) {
        return raw == null || raw.isEmpty() ? "SUCCESS" : raw;
    }

    /** Back does not close the cancel dialog. */
    public boolean isCancelDialogLocked() {
        return cancelDialogLocked;
    }

    /** Video recording is required; the cancel dialog on the privacy screen stays open on back. */
    public boolean isVideoRequired() {
        return videoRequired;
    }

    /** The security-feature capture shows a progress bar instead of the loading animation. */
    public boolean isProgressEnabled() {
        return progressEnabled;
    }

    /** Document sides are captured by hand, without automatic detection. */
    public boolean isManualMode() {
        return manualMode;
    }
}

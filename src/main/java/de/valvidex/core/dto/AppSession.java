package de.valvidex.core.dto;

import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.core.data.CaptureResult;
import de.valvidex.core.data.rest.IDnowIntroItemData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The running ident's session: what the server's session answer says about the user and the
 * screens, plus what the steps learn on the way (document type, captured frame, bank transfer
 * outcome). One instance per ident.
 */
public class AppSession {
    private static AppSession instance = new AppSession();

    public String fullName;
    public String termsAndConditionsUrl;
    public String privacyPolicyUrl;
    public VideoConfig videoConfig;
    public List<IDnowIntroItemData> introItems = new ArrayList<>();
    public SecurityFeatureConfig securityFeatureConfig;
    public boolean unifiedIdent;

    public DocumentType documentType;
    public CaptureResult captureResult;
    public boolean bankTransferSuccessful;

    public static AppSession getInstance() {
        return instance;
    }

    /**
     * Starts a new session from the "session" object of the server's session answer.
     */
    public static void load(JSONObject json) {
        AppSession session = new AppSession();
        session.fullName = json.optString("fullName", "");
        session.termsAndConditionsUrl = json.optString("termsAndConditionsUrl", null);
        session.privacyPolicyUrl = json.optString("privacyPolicyUrl", null);
        JSONObject video = json.optJSONObject("videoConfig");
        if (video != null) {
            session.videoConfig = new VideoConfig(video.optBoolean("enabled"));
        }
        JSONObject sf = json.optJSONObject("securityFeatureConfig");
        if (sf != null) {
            session.securityFeatureConfig = new SecurityFeatureConfig(sf.optBoolean("sfEnabled"), sf.optInt("timeout", 10));
        }
        JSONArray intro = json.optJSONArray("introItems");
        for (int i = 0; intro != null && i < intro.length(); i++) {
            JSONObject item = intro.optJSONObject(i);
            session.introItems.add(new IDnowIntroItemData(item.optString("title"), item.optString("text"), item.optInt("displayOrder")));
        }
        session.unifiedIdent = json.optBoolean("unifiedIdent");
        instance = session;
    }

    /**
     * Seconds the security-feature capture runs; 10 when the session sets none.
     */
    public int getSecurityFeatureTimeout() {
        return securityFeatureConfig == null ? 10 : securityFeatureConfig.timeout;
    }

    /**
     * Whether the ident records video (the privacy screen then asks for video consent).
     */
    public static class VideoConfig {
        public final boolean enabled;

        public VideoConfig(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Security-feature check of the document: on or off, and its capture time in seconds.
     */
    public static class SecurityFeatureConfig {
        public final boolean sfEnabled;
        public final int timeout;

        public SecurityFeatureConfig(boolean sfEnabled, int timeout) {
            this.sfEnabled = sfEnabled;
            this.timeout = timeout;
        }

        public boolean getSfEnabled() {
            return sfEnabled;
        }
    }
}

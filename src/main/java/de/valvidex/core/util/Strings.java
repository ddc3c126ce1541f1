package de.valvidex.core.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The texts of the running session, by key, as the server's session answer delivers them.
 */
public class Strings {
    private static Map<String, String> texts = new HashMap<>();

    /**
     * The session's text for the key; empty when the session has none.
     */
    public static String get(String key) {
        return getOrDefault(key, "");
    }

    /**
     * The session's text for the key, or the fallback when the session has none.
     */
    public static String getOrDefault(String key, String fallback) {
        String text = key == null ? null : texts.get(key);
        return text == null ? fallback : text;
    }

    /**
     * Replaces the texts with the "texts" object of a session answer.
     */
    public static void load(JSONObject json) {
        Map<String, String> loaded = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                loaded.put(key, json.optString(key));
            }
        }
        texts = loaded;
    }
}

/*
 * Checks that Strings.getOrDefault falls back only for a missing or null key, that an empty string
 * counts as text, that get gives "" for a missing key, and that load(null) clears what was loaded
 * before.
 */
package de.valvidex.core.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringsTest {

    @Test
    public void fallbackOnlyWhenTheSessionHasNoText() throws Exception {
        Strings.load(new JSONObject("{\"a\":\"A\",\"e\":\"\"}"));
        assertEquals("A", Strings.getOrDefault("a", "x"));
        assertEquals("", Strings.getOrDefault("e", "x"));
        assertEquals("x", Strings.getOrDefault("b", "x"));
        assertEquals("x", Strings.getOrDefault(null, "x"));
        assertEquals("", Strings.get("b"));
        Strings.load(null);
        assertEquals("x", Strings.getOrDefault("a", "x"));
    }
}

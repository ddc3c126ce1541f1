/*
 * Robolectric tests that drive the app through AppHarness, sending method calls on the Zendesk,
 * IDnow and shared-preferences channels as the Dart side would. Each test checks the reply text,
 * which takes the form "success:value", "error:CODE:message" or "notImplemented", and, where a
 * screen should open, the harness's description of what is showing. Each test gets its own
 * harness, built in setUp and shut down in tearDown.
 */
package de.zenmevio.app;

import static de.zenmevio.app.AppHarness.IDNOW;
import static de.zenmevio.app.AppHarness.ZENDESK;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import de.valvidex.core.ui.consent.IDnowPrivacyActivity;
import de.valvidex.core.ui.main.ConsentFragment;
import de.valvidex.render.ViewIds;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonCodec;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.LongFunction;

import zendesk.core.Zendesk;
import zendesk.support.Support;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() throws Exception {
        app.shutdown();
    }

    /**
     * Builds a map from alternating key/value arguments, so map("a", 1) gives {a=1}. Keys must be
     * Strings, and an odd count throws ArrayIndexOutOfBoundsException when the last key's value is
     * read.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void zendeskInit() {
        assertEquals("success:null", app.call(ZENDESK, "init", map("zendeskUrl", "https://localhost/zd", "appId", "a1", "clientId", "c1")).text);
        Zendesk z = Zendesk.INSTANCE;
        assertEquals("https://localhost/zd a1 c1", z.getZendeskUrl() + " " + z.getApplicationId() + " " + z.getOauthClientId());
        assertNotNull(z.getIdentity());
        assertSame(z, Support.INSTANCE.getZendesk());
        // Leaving out appId makes init throw a NullPointerException straight out of call, instead
        // of returning an error reply.
        assertThrows(NullPointerException.class, () -> app.call(ZENDESK, "init", map("zendeskUrl", "u", "clientId", "c")));
    }

    /**
     * Counts the activities before the call, then waits up to 5000 ms for the count to grow before
     * describing the screen. Counting first lets a screen that starts only after the call returns
     * still be seen as new.
     */
    private String open(String method, Object arg) throws InterruptedException {
        int n = app.activities.size();
        assertEquals("success:null", app.call(ZENDESK, method, arg).text);
        app.waitFor(method, () -> app.activities.size() > n, 5000);
        return app.describe();
    }

    @Test
    public void zendeskOpens() throws Exception {
        String help = "HelpCenterActivity [HelpCenterActivity%s\ncontactUsButtonVisible: false%s\n"
                + "showConversationsMenuButton: false\nconfig ViewArticleActivity\n  contactUsButtonVisible: false]";
        // Both builders fill the help-screen template with one filled and one empty slot. For
        // example, category 7 inserts "\ncategoryIds: [7]" before the contactUsButtonVisible line,
        // while section ids go after it.
        LongFunction<String> category = id -> String.format(help, "\ncategoryIds: [" + id + "]", "");
        LongFunction<String> section = id -> String.format(help, "", "\nsectionIds: [" + id + "]");
        String article = "ViewArticleActivity [ViewArticleActivity\narticleId: %d\ncontactUsButtonVisible: false\nconfig %s\n"
                + "  contactUsButtonVisible: false%s]";
        assertEquals(category.apply(360002715459L), open("openZendeskCategoryOne", null));
        assertEquals(category.apply(4402870589586L), open("openZendeskCategoryEco", null));
        assertEquals(category.apply(7L), open("openZendeskCategoryById", 7L));
        assertEquals(String.format(article, 8L, "ViewArticleActivity", ""), open("openZendeskArticleById", 8L));
        assertEquals(section.apply(9L), open("openZendeskSectionById", 9L));
        // Section names resolve to fixed ids, and an unknown name replies with error
        // NO_SUCH_SECTION instead of opening a screen.
        assertEquals(section.apply(360004482480L), open("openZendeskSectionByName", "faq"));
        assertEquals(section.apply(360004519639L), open("openZendeskSectionByName", "anleitungen"));
        assertEquals("error:NO_SUCH_SECTION:No such section!", app.call(ZENDESK, "openZendeskSectionByName", "nope").text);
        // Unknown methods reply notImplemented on both the Zendesk and IDnow channels.
        assertEquals("notImplemented", app.call(ZENDESK, "foo", null).text);
        assertEquals("notImplemented", app.call(IDNOW, "foo", null).text);
    }

    @Test
    public void startIndent() throws Exception {
        // startIndent replies only later, so its Reply is kept and polled. Pressing cancel on the
        // privacy screen and then yes in the consent fragment makes it answer CANCELLED.
        AppHarness.Reply reply = app.call(IDNOW, "startIndent", map("token", "privacy"));
        app.waitForActivity(IDnowPrivacyActivity.class, 20000).findViewById(ViewIds.cancelText).performClick();
        app.waitForFragment(ConsentFragment.class, 5000).requireView().findViewById(ViewIds.consentYesButton).performClick();
        app.waitFor("reply", () -> reply.text != null, 5000);
        assertEquals("success:CANCELLED", reply.text);
        // An unknown token ends in ERROR; the wait allows up to 20000 ms for it.
        AppHarness.Reply unknown = app.call(IDNOW, "startIndent", map("token", "no-such-token"));
        app.waitFor("reply", () -> unknown.text != null, 20000);
        assertEquals("success:ERROR", unknown.text);
        // A map without a token throws NullPointerException from call.
        assertThrows(NullPointerException.class, () -> app.call(IDNOW, "startIndent", map()));
    }

    @Test
    public void sharedPreferences() {
        Object notAList = new Object();
        // In place of the marker object, this codec writes byte 128 followed by the string
        // "prefs_a", so the options do not arrive as a SharedPreferencesPigeonOptions.
        StandardMessageCodec bad = new StandardMessageCodec() {
            @Override
            protected void writeValue(ByteArrayOutputStream stream, Object value) {
                if (value == notAList) {
                    stream.write(128);
                    value = "prefs_a";
                }
                super.writeValue(stream, value);
            }
        };
        BinaryMessenger messenger = app.main.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        MethodChannel channel = new MethodChannel(messenger, SharedPreferencesPlugin.CHANNEL,
                new StandardMethodCodec(SharedPreferencesPigeonCodec.INSTANCE));
        // A single Reply is reused for every call: each answer replaces its text, and each assert
        // reads it right after invokeMethod.
        AppHarness.Reply r = new AppHarness.Reply();
        channel.invokeMethod("setString", map("key", "k", "value", "v", "options", new SharedPreferencesPigeonOptions("prefs_a")), r);
        assertEquals("success:true", r.text);
        channel.invokeMethod("getString", map("key", "k", "options", new SharedPreferencesPigeonOptions("prefs_a")), r);
        assertEquals("success:v", r.text);
        Context context = app.main.getApplicationContext();
        assertEquals("v", context.getSharedPreferences("prefs_a", Context.MODE_PRIVATE).getString("k", null));
        // Options select the preferences file, so "k", stored only in prefs_a, reads back as null
        // from prefs_b.
        channel.invokeMethod("getString", map("key", "k", "options", new SharedPreferencesPigeonOptions("prefs_b")), r);
        assertEquals("success:null", r.text);
        // With the options sent in that other form, setString still stores the value. It lands in
        // the default file, the package name plus "_preferences", as the next lines check.
        new MethodChannel(messenger, SharedPreferencesPlugin.CHANNEL, new StandardMethodCodec(bad))
                .invokeMethod("setString", map("key", "k", "value", "d", "options", notAList), r);
        SharedPreferences byDefault = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        assertEquals("d", byDefault.getString("k", null));
    }
}

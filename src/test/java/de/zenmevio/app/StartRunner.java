package de.zenmevio.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's start (run by ./start, not by the test suite): starts the identity-server and
 * validation-gateway stand-ins and MainActivity under Robolectric, sends the method calls given in the system property "calls" as
 * the Dart side would, and prints each reply and the screen showing after it. Calls are separated
 * by "+": {@code idnow startIndent token=ocr + zendesk openZendeskSectionByName faq}. A word with
 * "=" is a map argument, a lone word the raw argument (a Long when it is a number).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void run() throws Exception {
        AppHarness app = new AppHarness();
        System.out.println("started: " + app.describe());
        for (String line : System.getProperty("calls", "").split("\\+")) {
            String[] words = line.trim().split("\\s+");
            if (words.length < 2) {
                continue;
            }
            String channel = words[0].contains("/") ? words[0] : "app.zenmevio.de/" + words[0];
            Object arguments = null;
            Map<String, Object> map = new HashMap<>();
            for (int i = 2; i < words.length; i++) {
                String[] pair = words[i].split("=", 2);
                if (pair.length == 2) {
                    map.put(pair[0], pair[1]);
                    arguments = map;
                } else {
                    arguments = words[i].matches("-?\\d+") ? (Object) Long.valueOf(words[i]) : words[i];
                }
            }
            AppHarness.Reply reply;
            try {
                reply = app.call(channel, words[1], arguments);
            } catch (RuntimeException e) {
                System.out.println(line.trim() + " -> threw " + e.getMessage());
                continue;
            }
            // Let the app settle: a started ident opens its first screen once the server answered.
            String shown = app.describe();
            long quietSince = System.currentTimeMillis();
            for (long end = quietSince + 15000; System.currentTimeMillis() < end
                    && System.currentTimeMillis() - quietSince < 2000; ) {
                app.advance(100);
                Thread.sleep(40);
                if (!app.describe().equals(shown)) {
                    shown = app.describe();
                    quietSince = System.currentTimeMillis();
                }
            }
            System.out.println(line.trim() + " -> " + (reply.text == null ? "(no reply yet)" : reply.text));
            System.out.println("screen: " + app.describe());
        }
        app.shutdown();
    }
}

package de.zenmevio.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import identityserver.IdentityServer;
import io.flutter.plugin.common.MethodChannel;
import validationgateway.ValidationGateway;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for tests and the start runner: the identity-server and validation-gateway
 * stand-ins on the ports of the app's identServerUrl and validationGatewayUrl settings, MainActivity
 * under Robolectric, method calls sent as the Dart side would, every activity the app starts
 * launched in turn, and the result of one started for a result handed back when it finishes.
 */
public class AppHarness {

    public static final String ZENDESK = "app.zenmevio.de/zendesk";
    public static final String IDNOW = "app.zenmevio.de/idnow";

    public final IdentityServer server;
    public final ValidationGateway gateway = new ValidationGateway();
    public final MainActivity main;
    /** Every activity launched so far, the app's first; the last is the one showing. */
    public final List<Activity> activities = new ArrayList<>();
    /** Each launched activity started for a result, with its caller and the intent it was started with. */
    private final Map<Activity, Object[]> awaitingResult = new LinkedHashMap<>();
    /** The request code of each started intent; -1 when it was not started for a result. */
    private final Map<Intent, Integer> requestCodes = new IdentityHashMap<>();

    public AppHarness() throws Exception {
        server = new IdentityServer();
        server.start(port("identServerUrl"));
        gateway.start(port("validationGatewayUrl"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        activities.add(main);
    }

    private static int port(String setting) {
        Context context = RuntimeEnvironment.getApplication();
        return URI.create(context.getString(context.getResources()
                .getIdentifier(setting, "string", context.getPackageName()))).getPort();
    }

    public void shutdown() throws Exception {
        server.shutdown();
        gateway.shutdown();
    }

    /** Answer of one method call: "success:<value>", "error:<code>:<message>" or "notImplemented". */
    public static class Reply implements MethodChannel.Result {
        public volatile String text;

        @Override
        public void success(Object result) {
            text = "success:" + result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            text = "error:" + errorCode + ":" + errorMessage;
        }

        @Override
        public void notImplemented() {
            text = "notImplemented";
        }
    }

    /** Sends one method call on a channel through the engine's messenger, as the Dart side. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        new MethodChannel(main.getFlutterEngine().getDartExecutor().getBinaryMessenger(), channel)
                .invokeMethod(method, arguments, reply);
        return reply;
    }

    /**
     * Runs the main looper and background work until cond holds, its clock moving on with the real
     * time waited, as for a user; fails after ms.
     */
    public void waitFor(String what, BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " on " + describe());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            launchStarted();
            Thread.sleep(20);
        }
    }

    /** Moves the main looper's clock on by ms, letting background work run in between. */
    public void advance(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            launchStarted();
            Thread.sleep(5);
        }
    }

    /**
     * Launches, in order, each activity that a launched activity has started; the showing activity
     * is the caller (every screen that starts another from the host finishes first). A finished
     * activity that was started for a result hands it to its caller's onActivityResult.
     */
    private void launchStarted() {
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            // Both lists of started activities are filled at once; a launch can start more.
            for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                requestCodes.put(started.intent, started.requestCode);
            }
            if (intent.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    Activity caller = top();
                    Activity launched = Robolectric.buildActivity(type, intent).setup().get();
                    activities.add(launched);
                    Integer requestCode = requestCodes.remove(intent);
                    if (requestCode != null && requestCode >= 0) {
                        awaitingResult.put(launched, new Object[]{caller, intent});
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        awaitingResult.entrySet().removeIf(entry -> {
            Activity launched = entry.getKey();
            if (launched.isFinishing()) {
                shadowOf((Activity) entry.getValue()[0]).receiveResult((Intent) entry.getValue()[1],
                        shadowOf(launched).getResultCode(), shadowOf(launched).getResultIntent());
            }
            return launched.isFinishing();
        });
    }

    /** The controller that drives a launched activity through its life cycle. */
    public static ActivityController<?> controller(Activity activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /** Recreates an activity as on a configuration change (rotation); the new one shows. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T activity) {
        T recreated = (T) controller(activity).recreate().get();
        activities.add(recreated);
        return recreated;
    }

    /** The showing activity: the last launched one that is not finishing, else the app. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return main;
    }

    /** Waits until an activity of the type shows and returns it. */
    public <T extends Activity> T waitForActivity(Class<T> type, long ms) throws InterruptedException {
        waitFor(type.getSimpleName(), () -> type.isInstance(top()), ms);
        return type.cast(top());
    }

    /** Waits until a fragment of the type is added with a view on the showing activity. */
    public <T extends Fragment> T waitForFragment(Class<T> type, long ms) throws InterruptedException {
        waitFor(type.getSimpleName(), () -> fragment(type) != null, ms);
        return fragment(type);
    }

    /** The fragment tagged with the type's simple name on the showing activity, if it has a view. */
    public <T extends Fragment> T fragment(Class<T> type) {
        if (!(top() instanceof FragmentActivity)) {
            return null;
        }
        Fragment f = ((FragmentActivity) top()).getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return type.isInstance(f) && f.getView() != null ? type.cast(f) : null;
    }

    /** The showing activity, its fragments with views and the texts shown, in one line. */
    public String describe() {
        Activity a = top();
        StringBuilder out = new StringBuilder(a.getClass().getSimpleName());
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f.getView() != null) {
                    out.append(" > ").append(f.getClass().getSimpleName());
                }
            }
        }
        List<String> texts = new ArrayList<>();
        collectTexts(a.getWindow().getDecorView(), texts);
        return out.append(" ").append(texts).toString();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

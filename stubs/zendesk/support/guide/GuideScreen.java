// Stand-in for the Zendesk Support SDK's help-centre screens: the part HelpCenterActivity and
// ViewArticleActivity share. Shows, as plain text, what the screen was opened for.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import zendesk.configurations.Configuration;

/**
 * A screen that lists its intent's settings and the configurations handed to it, one per line.
 */
abstract class GuideScreen extends Activity {
    /** The extra holding the settings of the configurations handed to the screen. */
    public static final String EXTRA_CONFIGS = "configs";
    /** Extra: whether the contact-us button shows. */
    public static final String EXTRA_CONTACT_US_BUTTON_VISIBLE = "contactUsButtonVisible";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder(getClass().getSimpleName());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ArrayList<Bundle> configs = extras.getParcelableArrayList(EXTRA_CONFIGS);
            extras.remove(EXTRA_CONFIGS);
            text.append(describe(extras));
            if (configs != null) {
                for (Bundle config : configs) {
                    text.append("\nconfig ").append(config.getString(Configuration.SCREEN));
                    config.remove(Configuration.SCREEN);
                    text.append(describe(config).replace("\n", "\n  "));
                }
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }

    /**
     * Lists a bundle's entries as "\nkey: value", sorted by key.
     */
    private static String describe(Bundle bundle) {
        StringBuilder text = new StringBuilder();
        for (String key : new TreeSet<>(bundle.keySet())) {
            Object value = bundle.get(key);
            text.append('\n').append(key).append(": ")
                    .append(value instanceof long[] ? Arrays.toString((long[]) value) : String.valueOf(value));
        }
        return text.toString();
    }

    /**
     * Starts a screen with its settings and the configurations handed to it.
     */
    static void show(Context context, Class<? extends GuideScreen> screen, Bundle settings, Configuration... configs) {
        ArrayList<Bundle> configSettings = new ArrayList<>();
        for (Configuration config : configs) {
            configSettings.add(config.getSettings());
        }
        Intent intent = new Intent(context, screen);
        intent.putExtras(settings);
        intent.putParcelableArrayListExtra(EXTRA_CONFIGS, configSettings);
        context.startActivity(intent);
    }
}

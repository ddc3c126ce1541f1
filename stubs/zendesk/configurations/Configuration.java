// Stand-in for the Zendesk Support SDK's zendesk.configurations.Configuration: the settings of one
// help-centre screen, handed to another screen when it is shown.
package zendesk.configurations;

import android.os.Bundle;

/**
 * The settings a screen's builder was given, kept as a bundle, with the screen's name under
 * {@link #SCREEN}.
 */
public final class Configuration {
    /** The key of the screen's name in {@link #getSettings()}. */
    public static final String SCREEN = "screen";

    private final Bundle settings;

    /**
     * Creates the configuration of the named screen from a copy of its settings.
     */
    public Configuration(String screen, Bundle settings) {
        this.settings = new Bundle(settings);
        this.settings.putString(SCREEN, screen);
    }

    /**
     * Returns the settings, the screen's name among them.
     */
    public Bundle getSettings() {
        return settings;
    }
}

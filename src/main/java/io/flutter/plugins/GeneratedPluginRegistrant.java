package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with an engine (the file Flutter's tooling generates).
 */
public final class GeneratedPluginRegistrant {
    /**
     * Adds every plugin of the app to the engine.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin());
    }
}

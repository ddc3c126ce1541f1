// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine: holds the messenger
// and the plugins of one host; runs no Dart.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

/**
 * One engine: its {@link DartExecutor} (the messenger the channels use) and its plugin registry.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;

    /**
     * Creates an engine for the given context; its plugins see the application context.
     */
    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(context.getApplicationContext(), dartExecutor.getBinaryMessenger());
    }

    /**
     * Returns the executor whose messenger carries the channels.
     */
    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    /**
     * Returns the registry the generated registrant adds plugins to.
     */
    public PluginRegistry getPlugins() {
        return plugins;
    }
}

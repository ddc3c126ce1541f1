// Stand-in for the Flutter embedding's io.flutter.embedding.engine.plugins.PluginRegistry: the plugins
// of one engine.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Attaches each added plugin to the engine it belongs to.
 */
public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;

    /**
     * Creates the registry of an engine with the given application context and messenger.
     */
    public PluginRegistry(Context applicationContext, BinaryMessenger binaryMessenger) {
        binding = new FlutterPlugin.FlutterPluginBinding(applicationContext, binaryMessenger);
    }

    /**
     * Adds a plugin and attaches it to the engine.
     */
    public void add(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(binding);
    }
}

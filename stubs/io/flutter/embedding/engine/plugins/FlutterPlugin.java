// Stand-in for the Flutter embedding's io.flutter.embedding.engine.plugins.FlutterPlugin: a plugin
// attached to an engine.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * A plugin; the engine attaches it once, handing it the application context and the messenger.
 */
public interface FlutterPlugin {

    /**
     * Called when the plugin is added to an engine; the plugin sets up its channels here.
     */
    void onAttachedToEngine(FlutterPluginBinding binding);

    /**
     * What a plugin gets from the engine it is attached to.
     */
    class FlutterPluginBinding {
        private final Context applicationContext;
        private final BinaryMessenger binaryMessenger;

        FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger) {
            this.applicationContext = applicationContext;
            this.binaryMessenger = binaryMessenger;
        }

        /**
         * Returns the application context.
         */
        public Context getApplicationContext() {
            return applicationContext;
        }

        /**
         * Returns the engine's messenger.
         */
        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }
    }
}

// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterActivity: an activity that
// hosts a Flutter engine. No Dart UI is drawn; the engine's messenger is the way in.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Creates its {@link FlutterEngine} on create and hands it to {@link #configureFlutterEngine}, where
 * subclasses register plugins and channels.
 */
public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    /**
     * Called once with the new engine; registers nothing by itself.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /**
     * Returns the engine, made on create; its messenger is where the Dart side's calls are sent.
     */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}

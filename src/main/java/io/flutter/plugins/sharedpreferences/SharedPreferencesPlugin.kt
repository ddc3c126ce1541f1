package io.flutter.plugins.sharedpreferences

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec

/**
 * The shared-preferences plugin, as far as the app goes: on [CHANNEL], encoded with
 * [SharedPreferencesPigeonCodec], "setString" (arguments key, value, options) and "getString"
 * (key, options). The options' fileKey names the SharedPreferences file; null options or fileKey
 * mean the app's default file.
 */
class SharedPreferencesPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val context = binding.applicationContext
        MethodChannel(binding.binaryMessenger, CHANNEL, StandardMethodCodec(SharedPreferencesPigeonCodec)).setMethodCallHandler { call, result ->
            // Without a fileKey: the app's default file, "<package>_preferences".
            val fileName = call.argument<SharedPreferencesPigeonOptions?>("options")?.fileKey ?: context.packageName + "_preferences"
            val preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            when (call.method) {
                "setString" -> result.success(preferences.edit().putString(call.argument("key"), call.argument<String>("value")).commit())
                "getString" -> result.success(preferences.getString(call.argument("key"), null))
                else -> result.notImplemented()
            }
        }
    }

    companion object {
        const val CHANNEL = "plugins.flutter.io/shared_preferences"
    }
}

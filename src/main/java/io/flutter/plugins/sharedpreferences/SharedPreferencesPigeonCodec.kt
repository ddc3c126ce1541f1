/*
 * Extends the standard Flutter message codec so that SharedPreferencesPigeonOptions can cross the
 * platform channel. The options are tagged with type byte 128 and sent in their list form, and
 * every other value goes to the standard codec.
 */
package io.flutter.plugins.sharedpreferences

import io.flutter.plugin.common.StandardMessageCodec

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object SharedPreferencesPigeonCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            128.toByte() -> {
                // If the value after the tag is not a list, the result is null rather than an
                // error.
                return (readValue(buffer) as? List<Any?>)?.let {
                    SharedPreferencesPigeonOptions.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
        when (value) {
            is SharedPreferencesPigeonOptions -> {
                stream.write(128)
                writeValue(stream, value.toList())
            }
            
            else -> super.writeValue(stream, value)
        }
    }
}

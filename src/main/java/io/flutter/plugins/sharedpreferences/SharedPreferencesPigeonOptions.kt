/*
 * Holds the options passed through the codec and converts them to and from a one-element list that
 * carries fileKey.
 */
package io.flutter.plugins.sharedpreferences

data class SharedPreferencesPigeonOptions (
val fileKey: String? = null

) {
companion object {
fun fromList(list: List<Any?>): SharedPreferencesPigeonOptions {


            // An empty list throws IndexOutOfBoundsException, and a first element that is not a
            // string throws ClassCastException.
            return SharedPreferencesPigeonOptions(
                fileKey = list[0] as String?)

        }
    }
    fun toList(): List<Any?> {
        return listOf(
                fileKey)
    }
}

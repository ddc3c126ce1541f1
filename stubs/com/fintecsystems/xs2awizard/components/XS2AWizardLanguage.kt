// Stand-in for the XS2A bank-transfer wizard library (not served here): the languages the wizard
// can be shown in.
package com.fintecsystems.xs2awizard.components

/**
 * A language of the wizard, by its ISO 639-1 code.
 */
enum class XS2AWizardLanguage(val code: String) {
    DE("de"),
    EN("en"),
    ES("es"),
    FR("fr"),
    IT("it");

    companion object {
        /**
         * The language with the given code (any case), or [fallback] for a code the wizard does
         * not offer.
         */
        @JvmStatic
        fun fromString(code: String?, fallback: XS2AWizardLanguage): XS2AWizardLanguage =
            values().firstOrNull { it.code.equals(code, ignoreCase = true) } ?: fallback
    }
}

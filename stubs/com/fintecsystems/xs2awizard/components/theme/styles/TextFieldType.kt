// Stand-in for the XS2A bank-transfer wizard library (not served here): the look of input fields.
package com.fintecsystems.xs2awizard.components.theme.styles

/**
 * The look of text fields.
 */
enum class TextFieldType {
    NORMAL
}

// Stand-in for the XS2A bank-transfer wizard library (not served here): how wide themed elements are.
package com.fintecsystems.xs2awizard.components.theme.styles

/**
 * The width rule for buttons.
 */
sealed class SizeConstraint {
    /** As wide as the wizard. */
    object FillMaxWidth : SizeConstraint()
}

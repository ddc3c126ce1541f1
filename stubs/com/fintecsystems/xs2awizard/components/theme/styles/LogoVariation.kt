// Stand-in for the XS2A bank-transfer wizard library (not served here): which variant of the
// wizard's logo to show.
package com.fintecsystems.xs2awizard.components.theme.styles

/**
 * Colour variant of the logo.
 */
enum class LogoVariation {
    STANDARD,
    WHITE,
    BLACK
}

// Stand-in for the XS2A bank-transfer wizard library (not served here): a colour of the wizard's theme.
package com.fintecsystems.xs2awizard.components.theme.interop

/**
 * A colour given as an ARGB int (as android.graphics.Color and resources use).
 */
class XS2AColor(val argb: Int)

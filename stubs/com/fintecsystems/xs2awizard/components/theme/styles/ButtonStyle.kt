// Stand-in for the XS2A bank-transfer wizard library (not served here): the colours of one kind of
// button.
package com.fintecsystems.xs2awizard.components.theme.styles

import com.fintecsystems.xs2awizard.components.theme.interop.XS2AColor

/**
 * A button's background and text colour.
 */
class ButtonStyle(val backgroundColor: XS2AColor, val textColor: XS2AColor)

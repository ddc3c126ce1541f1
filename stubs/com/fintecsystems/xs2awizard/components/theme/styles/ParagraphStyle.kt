// Stand-in for the XS2A bank-transfer wizard library (not served here): the colours of a message
// paragraph (error, info, warning).
package com.fintecsystems.xs2awizard.components.theme.styles

import com.fintecsystems.xs2awizard.components.theme.interop.XS2AColor

/**
 * A paragraph's background and text colour.
 */
class ParagraphStyle(val backgroundColor: XS2AColor, val textColor: XS2AColor)

// Stand-in for the XS2A bank-transfer wizard library (not served here): horizontal alignment of
// themed text.
package com.fintecsystems.xs2awizard.components.theme.interop

/**
 * Where text sits horizontally.
 */
enum class XS2AAlignmentHorizontal {
    START,
    CENTER_HORIZONTALLY,
    END
}

// Stand-in for the XS2A bank-transfer wizard library (not served here): the corner shape of themed
// elements.
package com.fintecsystems.xs2awizard.components.theme.interop

/**
 * Corners of [size] dp, rounded or cut.
 */
class XS2AShape(val size: Int, val type: ShapeType) {
    enum class ShapeType {
        ROUNDED,
        CUT
    }
}

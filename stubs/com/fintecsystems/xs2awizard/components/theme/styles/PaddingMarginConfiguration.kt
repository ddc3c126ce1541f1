// Stand-in for the XS2A bank-transfer wizard library (not served here): padding or margin around
// themed elements.
package com.fintecsystems.xs2awizard.components.theme.styles

/**
 * Space in dp on each side.
 */
class PaddingMarginConfiguration(val start: Int, val top: Int, val end: Int, val bottom: Int) {
    /** The same space on all four sides. */
    constructor(all: Int) : this(all, all, all, all)
}

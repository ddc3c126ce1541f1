// Stand-in for the XS2A bank-transfer wizard library (not served here): the type of the steps the
// wizard passes through. This stand-in shows a single page and reports no step changes, so it
// names no steps.
package com.fintecsystems.xs2awizard.components

/**
 * A step of the wizard, as reported to [XS2AWizardCallbackListener.onStep].
 */
enum class XS2AWizardStep

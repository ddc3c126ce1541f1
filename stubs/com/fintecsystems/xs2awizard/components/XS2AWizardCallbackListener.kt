// Stand-in for the XS2A bank-transfer wizard library (not served here): the listener the wizard
// reports its outcome and events to.
package com.fintecsystems.xs2awizard.components

/**
 * Receives the wizard's events; registered with
 * [com.fintecsystems.xs2awizard.wrappers.setXs2aCallbacks].
 */
interface XS2AWizardCallbackListener {
    /** The wizard completed; [wizardResult] is what it hands back for the session. */
    fun onFinish(wizardResult: String?)

    /** The user aborted the wizard. */
    fun onAbort()

    /** The wizard met an error. */
    fun onError(xs2aWizardError: XS2AWizardError)

    /** The wizard could not reach its server. */
    fun onNetworkError()

    /** The wizard moved to another step. */
    fun onStep(newStep: XS2AWizardStep)

    /** The user went back within the wizard. */
    fun onBack()
}

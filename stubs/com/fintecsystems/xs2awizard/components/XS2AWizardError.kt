// Stand-in for the XS2A bank-transfer wizard library (not served here): the kinds of error the
// wizard reports, each with whether the user can recover from it.
package com.fintecsystems.xs2awizard.components

/**
 * An error of the wizard: its kind (the subclass) and whether it is recoverable.
 */
sealed class XS2AWizardError(val isRecoverable: Boolean) {
    class LoginFailed(isRecoverable: Boolean) : XS2AWizardError(isRecoverable)
    class Other(isRecoverable: Boolean) : XS2AWizardError(isRecoverable)
    class SessionTimeout(isRecoverable: Boolean) : XS2AWizardError(isRecoverable)
    class TanFailed(isRecoverable: Boolean) : XS2AWizardError(isRecoverable)
    class TechError(isRecoverable: Boolean) : XS2AWizardError(isRecoverable)
    class TestmodeError(isRecoverable: Boolean) : XS2AWizardError(isRecoverable)
    class TransNotPossible(isRecoverable: Boolean) : XS2AWizardError(isRecoverable)
    class ValidationFailed(isRecoverable: Boolean) : XS2AWizardError(isRecoverable)
}

// Stand-in for the XS2A bank-transfer wizard library (not served here): the kinds of error the
// wizard reports, each with whether the user can recover from it.
package com.fintecsystems.xs2awizard.components

/**
 * An error of the wizard: its kind (the subclass, named by [code]) and whether it is recoverable.
 */
sealed class XS2AWizardError(val code: String, val isRecoverable: Boolean) {
    class LoginFailed(isRecoverable: Boolean) : XS2AWizardError(LOGIN_FAILED, isRecoverable)
    class Other(isRecoverable: Boolean) : XS2AWizardError(OTHER, isRecoverable)
    class SessionTimeout(isRecoverable: Boolean) : XS2AWizardError(SESSION_TIMEOUT, isRecoverable)
    class TanFailed(isRecoverable: Boolean) : XS2AWizardError(TAN_FAILED, isRecoverable)
    class TechError(isRecoverable: Boolean) : XS2AWizardError(TECH_ERROR, isRecoverable)
    class TestmodeError(isRecoverable: Boolean) : XS2AWizardError(TESTMODE_ERROR, isRecoverable)
    class TransNotPossible(isRecoverable: Boolean) : XS2AWizardError(TRANS_NOT_POSSIBLE, isRecoverable)
    class ValidationFailed(isRecoverable: Boolean) : XS2AWizardError(VALIDATION_FAILED, isRecoverable)

    companion object {
        const val LOGIN_FAILED = "login_failed"
        const val OTHER = "other"
        const val SESSION_TIMEOUT = "session_timeout"
        const val TAN_FAILED = "tan_failed"
        const val TECH_ERROR = "tech_error"
        const val TESTMODE_ERROR = "testmode_error"
        const val TRANS_NOT_POSSIBLE = "trans_not_possible"
        const val VALIDATION_FAILED = "validation_failed"

        /**
         * The error of the kind named by [code]; unknown codes give [Other].
         */
        @JvmStatic
        fun of(code: String?, isRecoverable: Boolean): XS2AWizardError = when (code) {
            LOGIN_FAILED -> LoginFailed(isRecoverable)
            SESSION_TIMEOUT -> SessionTimeout(isRecoverable)
            TAN_FAILED -> TanFailed(isRecoverable)
            TECH_ERROR -> TechError(isRecoverable)
            TESTMODE_ERROR -> TestmodeError(isRecoverable)
            TRANS_NOT_POSSIBLE -> TransNotPossible(isRecoverable)
            VALIDATION_FAILED -> ValidationFailed(isRecoverable)
            else -> Other(isRecoverable)
        }
    }
}

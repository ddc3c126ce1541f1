/*
 * Receives callbacks from the XS2A wizard and turns them into analytics events, error reports and
 * the end of the bank transfer screen. Each handler that does work casts the host to
 * BankTransferWrapper and acts on its fragment. Abort and finish pass a false or true outcome to
 * BankTransferFragment.onBankTransferFinished, while a network error only removes the fragment
 * from the activity. The fragment's initialized flag is shared state: abort sets it, and errors
 * are reported only while it is still unset.
 */
package de.valvidex.core.util

import com.fintecsystems.xs2awizard.components.XS2AWizardCallbackListener
import com.fintecsystems.xs2awizard.components.XS2AWizardError
import com.fintecsystems.xs2awizard.components.XS2AWizardStep

import de.valvidex.core.ui.FragmentNavigator
import de.valvidex.core.ui.IDnowActivity
import de.valvidex.core.ui.main.BankTransferFragment
import de.valvidex.core.ui.main.BankTransferWrapper

/**
 * host is typed as BankTransferHost, but onAbort, onError, onFinish and onNetworkError all cast it
 * to BankTransferWrapper, so any other host makes those handlers throw ClassCastException.
 */
class BankTransferCallback(@JvmField val host: BankTransferHost) : XS2AWizardCallbackListener {
    override fun onAbort() {
        val wrapper = host as BankTransferWrapper
        AnalyticsLogger.logEvent("Bank transfer abort")
        // Setting the flag before finishing means no onError that arrives after an abort is
        // reported.
        wrapper.fragment.initialized.set(true)
        BankTransferFragment.onBankTransferFinished(wrapper.fragment, false)
    }

    override fun onBack() {}

    override fun onError(xs2aWizardError: XS2AWizardError) {
        val wrapper = host as BankTransferWrapper
        // Once onAbort has set the flag, every error type is dropped silently, including the
        // analytics event for unknown types.
        val initialized = wrapper.fragment.initialized.get()
        if (!initialized) {
            when (xs2aWizardError) {
                is XS2AWizardError.LoginFailed -> {
                    ErrorReporter.report(
                        xs2aWizardError,
                        StringBuilder("Bank transfer login failed -- isErrorRecoverable = ")
                    )
                }
                is XS2AWizardError.Other -> {
                    ErrorReporter.report(
                        xs2aWizardError,
                        StringBuilder("Bank transfer other error -- isErrorRecoverable = ")
                    )
                }
                is XS2AWizardError.SessionTimeout -> {
                    ErrorReporter.report(
                        xs2aWizardError,
                        StringBuilder("Bank transfer session timeout -- isErrorRecoverable = ")
                    )
                }
                is XS2AWizardError.TanFailed -> {
                    ErrorReporter.report(
                        xs2aWizardError,
                        StringBuilder("Bank transfer tan failed -- isErrorRecoverable = ")
                    )
                }
                is XS2AWizardError.TechError -> {
                    ErrorReporter.report(
                        xs2aWizardError,
                        StringBuilder("Bank transfer tech error -- isErrorRecoverable = ")
                    )
                }
                is XS2AWizardError.TestmodeError -> {
                    ErrorReporter.report(
                        xs2aWizardError,
                        StringBuilder("Bank transfer test mode error -- isErrorRecoverable = ")
                    )
                }
                is XS2AWizardError.TransNotPossible -> {
                    ErrorReporter.report(
                        xs2aWizardError,
                        StringBuilder("Bank transfer transaction error -- isErrorRecoverable = ")
                    )
                }
                is XS2AWizardError.ValidationFailed -> {
                    ErrorReporter.report(
                        xs2aWizardError,
                        StringBuilder("Bank transfer validation error -- isErrorRecoverable = ")
                    )
                }
                else -> AnalyticsLogger.logEvent("Bank transfer unknown error")
            }
        }
    }

    override fun onFinish(wizardResult: String?) {
        val wrapper = host as BankTransferWrapper
        AnalyticsLogger.logEvent("Bank transfer success")
        BankTransferFragment.onBankTransferFinished(wrapper.fragment, true)
    }

    override fun onNetworkError() {
        val wrapper = host as BankTransferWrapper
        AnalyticsLogger.logEvent("Bank transfer network error")
        // requireActivity throws IllegalStateException if the fragment is no longer attached, and
        // the cast throws unless the activity is an IDnowActivity.
        val idnowActivity = wrapper.fragment.requireActivity() as IDnowActivity
        // Unlike onAbort and onFinish, this path removes the fragment without calling
        // onBankTransferFinished and leaves the initialized flag unchanged.
        FragmentNavigator.removeFragment(idnowActivity, BankTransferFragment::class.java)
    }

    override fun onStep(newStep: XS2AWizardStep) {}
}

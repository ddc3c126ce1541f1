// Stand-in for the XS2A bank-transfer wizard library (not served here): registering the listener
// that receives the events of the wizard fragments held by a fragment manager.
package com.fintecsystems.xs2awizard.wrappers

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import com.fintecsystems.xs2awizard.components.XS2AWizardCallbackListener
import com.fintecsystems.xs2awizard.components.XS2AWizardError

/**
 * Passes the events of every [XS2AWizardFragment] held by [fragmentManager] to [callbackListener]
 * while [lifecycleOwner] is at least started; an event sent before that waits until it is (only
 * the latest one waits), and the listener is dropped when the owner is destroyed. The stand-in's
 * one error is a recoverable technical error.
 */
fun setXs2aCallbacks(
    fragmentManager: FragmentManager,
    lifecycleOwner: LifecycleOwner,
    callbackListener: XS2AWizardCallbackListener
) {
    fragmentManager.setFragmentResultListener(XS2AWizardFragment.RESULT_KEY, lifecycleOwner) { _, event ->
        when (event.getString(XS2AWizardFragment.EVENT)) {
            XS2AWizardFragment.EVENT_FINISH ->
                callbackListener.onFinish(event.getString(XS2AWizardFragment.RESULT))
            XS2AWizardFragment.EVENT_ABORT -> callbackListener.onAbort()
            XS2AWizardFragment.EVENT_ERROR -> callbackListener.onError(XS2AWizardError.TechError(true))
            XS2AWizardFragment.EVENT_NETWORK_ERROR -> callbackListener.onNetworkError()
        }
    }
}

/*
 * Hosts the Melrivel payment flow. While the fragment is resumed, it lets the host be cancelled
 * and subscribes handlers to the events of a fragment-scoped view model. On pause, it undoes both
 * steps.
 */
package app.melrivel.flow

import androidx.fragment.app.viewModels
import app.base.BaseFlowFragment
import payment.melrivel.MelrivelPaymentFragment
import viewmodel.TransactionViewModelFactory

class MelrivelFlowFragment: BaseFlowFragment() {

    /**
     * This is created lazily on first access, so the flow activity's transaction has to be
     * available by the time onResume first reads it.
     */
    private val viewModel: MelrivelFlowViewModel by viewModels {
        TransactionViewModelFactory(requireFlowActivity().transactionHolder.requireTransaction())
    }

    @JvmField
    val eventTracker = MelrivelPaymentFragment()

    override fun onResume() {
        super.onResume()
        requireHost().setCancelable(true)
        viewModel.tokenEvent.observe(this, ::onTokenEvent)
        viewModel.transactionIdEvent.observe(this, ::onTransactionEvent)
        viewModel.retryEvent.observe(this, ::onRetryEvent)
        viewModel.cancelEvent.observe(this, ::onCancelEvent)
        viewModel.errorEvent.observe(this, ::onErrorEvent)
        viewModel.stateLiveData.observe(this, ::onAlert)
        viewModel.clearErrorEvent.observe(this, ::onClearErrorEvent)
    }

    /**
     * Removing all seven observers here matches the registrations in onResume, so repeated resumes
     * never stack duplicate handlers.
     */
    override fun onPause() {
        super.onPause()
        requireHost().setCancelable(false)
        viewModel.tokenEvent.removeObservers(this)
        viewModel.transactionIdEvent.removeObservers(this)
        viewModel.retryEvent.removeObservers(this)
        viewModel.cancelEvent.removeObservers(this)
        viewModel.errorEvent.removeObservers(this)
        viewModel.stateLiveData.removeObservers(this)
        viewModel.clearErrorEvent.removeObservers(this)
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}

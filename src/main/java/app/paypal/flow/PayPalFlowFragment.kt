/*
 * Hosts the PayPal payment flow on a TransactionViewModel kept in this fragment's own
 * ViewModelStore and built from the request's payment. While the fragment is started, it marks the
 * navigation host modal and connects each LiveData stream of the view model to an observer bound
 * to this fragment. onStop undoes both steps, so the observers exist only between start and stop.
 */
package app.paypal.flow

import androidx.fragment.app.createViewModelLazy
import app.di.ui.base.BaseFlowFragment
import app.payment.TransactionViewModel
import payment.TransactionViewModelFactory
import app.payment.observers.CallbackDispatcher
import app.payment.observers.FragmentStateObserver
import app.payment.observers.InputFieldObserver
import app.payment.observers.PaymentResultObserver
import app.payment.observers.TaggedEventObserver
import app.payment.observers.TaggedObserver
import app.payment.observers.TaggedValueObserver

internal class PayPalFlowFragment : BaseFlowFragment() {

    companion object {
        const val DEFAULT_PAGE = 0
    }

    /**
     * Created lazily on first access, so requestContext.transaction.payment is read only then, and
     * the instance lives as long as this fragment's store rather than the activity's.
     */
    val viewModel by createViewModelLazy(
        TransactionViewModel::class,
        storeProducer = { viewModelStore },
        factoryProducer = { TransactionViewModelFactory(requestContext.transaction.payment) }
    )

    override fun onStart() {
        super.onStart()
        navigationHost.setModal(true)
        viewModel.tokenEvent.observe(this, PaymentResultObserver(this))
        viewModel.loadedEvent.observe(this, FragmentStateObserver(this))
        viewModel.dataEvent.observe(this, CallbackDispatcher(this))
        viewModel.errorEvent.observe(this, InputFieldObserver(this))
        viewModel.completeEvent.observe(this, TaggedObserver(this))
        viewModel.exceptionEvent.observe(this, TaggedValueObserver(this))
        viewModel.stateLiveData.observe(this, TaggedEventObserver(this))
    }

    override fun onStop() {
        super.onStop()
        navigationHost.setModal(false)
        // Each onStart registers new observer instances, so without this removal a stop and
        // restart would leave two observers per stream and every event would be handled twice.
        viewModel.tokenEvent.removeObservers(this)
        viewModel.loadedEvent.removeObservers(this)
        viewModel.dataEvent.removeObservers(this)
        viewModel.errorEvent.removeObservers(this)
        viewModel.completeEvent.removeObservers(this)
        viewModel.exceptionEvent.removeObservers(this)
        viewModel.stateLiveData.removeObservers(this)
    }
}

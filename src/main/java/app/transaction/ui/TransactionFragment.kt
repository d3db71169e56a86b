/*
 * Builds a TransactionViewModel from the flow's transaction holder and binds its tagged-event,
 * sheet-event, card-input and payment-result LiveData to observers tied to this fragment's
 * lifecycle. After subscribing, onCreate starts the token flow. Back navigation is enabled in
 * onCreate and onResume and disabled in onPause.
 */
package app.transaction.ui

import android.os.Bundle
import androidx.fragment.app.viewModels
import tokenresult.TokenStartAction
import app.transaction.base.BaseFlowFragment
import contract.NavigateBackContract
import factory.NavigateBackCallback
import factory.TransactionViewModelFactory
import app.payment.ui.CardInputObserver
import app.payment.ui.SheetEventObserver
import app.payment.observers.PaymentResultObserver
import app.payment.observers.TaggedEventObserver

class TransactionFragment : BaseFlowFragment() {

    /**
     * Lazy: the factory first reads the flow view model when onCreate touches viewModel.
     */
    private val viewModel: TransactionViewModel by viewModels {
        TransactionViewModelFactory(this, flowViewModel().transactionHolder.get())
    }

    /**
     * Registered as a field so it exists before the fragment reaches STARTED, as the result API
     * requires.
     */
    private val navigateBackLauncher =
        registerForActivityResult(NavigateBackContract(), NavigateBackCallback(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flowNavigator().setBackEnabled(true)

        viewModel.taggedEvent.observe(this, TaggedEventObserver(this))

        viewModel.apply {
            sheetEvent.observe(this@TransactionFragment, SheetEventObserver(this@TransactionFragment))
        }

        viewModel.cardInput.observe(this, CardInputObserver(this))

        viewModel.paymentResult.observe(this, PaymentResultObserver(this))

        // Hand the start action to the owner's own runner
        val tokenOwner = viewModel.tokenOwner
        tokenOwner.runner.execute(TokenStartAction(tokenOwner, null))
    }

    override fun onResume() {
        super.onResume()
        flowNavigator().setBackEnabled(true)
    }

    override fun onPause() {
        super.onPause()
        flowNavigator().setBackEnabled(false)
    }

}

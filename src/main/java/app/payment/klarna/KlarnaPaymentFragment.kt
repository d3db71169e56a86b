/*
 * Hosts the Klarna payment view inside the shared payment sheet and connects it to
 * KlarnaFlowViewModel. onCreateView inflates the layout and sends pay-button clicks to the view
 * model. onStart puts the sheet into a loading state and subscribes to the view model's LiveData.
 * From there, token results initialise the Klarna view, authorization events trigger authorize,
 * and results become a fragment result. onStop removes every observer that onStart added, using
 * the same owner for each, so a later start does not subscribe twice.
 */
package app.payment.klarna

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.viewModels
import app.di.ServiceLocator
import app.payment.base.BaseFlowFragment
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import com.klarna.mobile.sdk.api.payments.KlarnaPaymentView
import payment.support.getPaymentMethodTitle
import resources.R

internal class KlarnaPaymentFragment : BaseFlowFragment() {
    private var pendingResume: Boolean = false

    private lateinit var paymentView: KlarnaPaymentView
    private lateinit var payButton: Button

    /**
     * The factory runs only when the view model is first created. It builds KlarnaSessionState
     * from the session provider's current value, so flowComponent must be usable by then.
     */
    private val viewModel by viewModels<KlarnaFlowViewModel> {
        val klarnaSessionProvider = flowComponent.klarnaSessionProvider
        KlarnaSessionState(
            sessionState = klarnaSessionProvider.get()
        )
    }

    companion object {
        /**
         * This is the key under which the chosen payment method is passed to
         * paymentResult.setFragmentResult.
         */
        private const val requestCode = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, instanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dtpl_klarna_fragment, container, false)
        paymentView = view.findViewById(R.id.klarna_payment_view)

        payButton = view.findViewById<Button>(R.id.pay_button)
            .apply { setOnClickListener { viewModel.onPayClicked() } }

        return view
    }

    override fun onStart() {
        super.onStart()
        with(sheetViewModel) {
            loading.value = true
            setVisible(true)
            setToolbarTitle(getPaymentMethodTitle(PaymentMethodType.KLARNA).resolve(requireContext()))
        }

        viewModel.apply {
            // These five observers are tied to the fragment rather than the view lifecycle, so
            // onStop must remove them explicitly.
            tokenResults.observe(this@KlarnaPaymentFragment) { klarnaTokenResult ->
                with(klarnaTokenResult) { setupPaymentView(clientToken, category) }
            }
            authorizations.observe(this@KlarnaPaymentFragment) { _ ->
                authorizePayment()
            }
            paymentResults.observe(this@KlarnaPaymentFragment) { dataActivityEvent ->
                dataActivity = dataActivityEvent
            }
            errors.observe(this@KlarnaPaymentFragment) { throwable ->
                onPaymentError(throwable)
            }
            dialogState.observe(this@KlarnaPaymentFragment) { this@KlarnaPaymentFragment.dialogState = it }
        }

        // The pay button is hidden while loading is true and shown again when it turns false.
        viewModel.loading.observe(viewLifecycleOwner) {
            sheetViewModel.buttonVisible.value = !it
        }

        viewModel.results.observe(viewLifecycleOwner) {
            // A null result is ignored; only a non-null item is parcelled under
            // Extras.PAYMENT_METHOD_ITEM.
            it?.let { methods ->
                paymentResult.setFragmentResult(requestCode, Bundle().apply {
                    putParcelable(Extras.PAYMENT_METHOD_ITEM, methods)
                })
            }
        }

        viewModel.token.observe(viewLifecycleOwner) {
            // The alias is stored on the transaction model before startCardPayment receives the
            // token.
            viewModel.transactionModel.alias = it.alias
            startCardPayment(it)
        }

        viewModel.events.observe(viewLifecycleOwner) {
            // Only TaskState.Error is handled; every other state is ignored.
            when (it) {
                is TaskState.Error -> onPaymentError(it.cause)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // When pendingResume is set, resuming disables the sheet button once and clears the flag.
        // onPause then posts false as the enabled value.
        if (pendingResume) {
            sheetViewModel.buttonEnabled.postValue(false)
            pendingResume = false
        }
        // The sheet is hidden on every resume, whether or not pendingResume was set.
        sheetViewModel.setVisible(false)
    }

    override fun onPause() {
        super.onPause()

        sheetViewModel.buttonEnabled.postValue(pendingResume)
    }

    override fun onStop() {
        super.onStop()

        sheetViewModel.buttonEnabled.postValue(false)

        with(viewModel) {
            tokenResults.removeObservers(this@KlarnaPaymentFragment)
            authorizations.removeObservers(this@KlarnaPaymentFragment)
            paymentResults.removeObservers(this@KlarnaPaymentFragment)
            errors.removeObservers(this@KlarnaPaymentFragment)
            dialogState.removeObservers(this@KlarnaPaymentFragment)
            loading.removeObservers(viewLifecycleOwner)
            results.removeObservers(viewLifecycleOwner)
            token.removeObservers(viewLifecycleOwner)
            events.removeObservers(viewLifecycleOwner)
        }
    }

    private fun setupPaymentView(clientToken: String, category: String) {
        // The transaction is bound to flowComponent first; then the category and callback are set
        // before initialize, which uses the client token and the callback URL.
        flowComponent.bindTransaction(viewModel.transactionModel)

        paymentView.setCategory(category)
        paymentView.registerPaymentViewCallback(KlarnaPaymentViewCallback())
        paymentView.initialize(clientToken, ServiceLocator.webCallbackUrls.callbackUrl)
    }

    private fun authorizePayment() {
        paymentView.authorize(true, null)
    }
}

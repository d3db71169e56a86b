/*
 * Exposes the PaymentViewModel scoped to the host activity as a no-argument function.
 */
package ch.evtario.mobile.android.fragments

import androidx.fragment.app.Fragment
import ch.evtario.mobile.android.ui.payment.PaymentViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class CartFragmentPaymentViewModelProvider(private val fragment: Fragment): () -> PaymentViewModel {
    /**
     * Repeated calls yield the same activity-held instance.
     */
    override fun invoke() = fragment.getSharedViewModel<PaymentViewModel>()
}

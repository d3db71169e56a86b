/*
 * Supplies a PaymentViewModel scoped to the given ViewModelStoreOwner, asking Koin each time it is
 * invoked.
 */
package ch.evtario.mobile.android.fragments

import androidx.lifecycle.ViewModelStoreOwner
import ch.evtario.mobile.android.ui.payment.PaymentViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class PaymentViewModelProvider(
    private val thisViewModel: ViewModelStoreOwner
) : () -> PaymentViewModel {
    private val qualifier by lazy { null as Qualifier? }
    private val parameters by lazy { null as (() -> DefinitionParameters)? }
    override operator fun invoke(): PaymentViewModel {
        // The qualifier and parameters are always null, so Koin resolves the default
        // PaymentViewModel definition.
        return thisViewModel.getViewModel((qualifier ?: null), clazz = PaymentViewModel::class, parameters = (parameters ?: null))
    }
}

/*
 * Obtains the DeliveryTimeViewModel from Koin, scoped to the given ViewModelStoreOwner, so
 * repeated invocations on the same owner return the instance held in its ViewModelStore.
 */
package ch.evtario.mobile.android.fragments

import androidx.lifecycle.ViewModelStoreOwner
import ch.evtario.mobile.android.ui.delivery_time.DeliveryTimeViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ViewModelProviderAction(
    private val owner: ViewModelStoreOwner,
) : () -> DeliveryTimeViewModel {
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): DeliveryTimeViewModel =
        owner.getViewModel(qualifier, clazz = DeliveryTimeViewModel::class, parameters = parameters)
}

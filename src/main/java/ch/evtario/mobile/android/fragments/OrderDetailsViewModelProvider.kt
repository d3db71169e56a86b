/*
 * A function object that returns the OrderDetailsViewModel shared through Koin, so screens using
 * the same owner reach one instance.
 */
package ch.evtario.mobile.android.fragments

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import androidx.fragment.app.Fragment
import ch.evtario.mobile.android.ui.order_details.OrderDetailsViewModel

class OrderDetailsViewModelProvider(private val ownerProducer: Fragment)
    : () -> Any
{
    private val qualifier : org.koin.core.qualifier.Qualifier? = null
    private val parameters : (() -> Nothing)? = null
    override fun invoke(): Any {
        // getSharedViewModel takes the instance from the host activity's store, not the fragment's
        // own, and uses no qualifier or parameters.
        return ownerProducer.getSharedViewModel(qualifier, clazz = OrderDetailsViewModel::class, parameters = parameters)
    }
}

package ch.evtario.mobile.android.fragments

import androidx.fragment.app.Fragment
import ch.evtario.mobile.android.ui.order_details.OrderDetailsViewModel

/**
 * Returns the Koin OrderDetailsViewModel for ownerProducer on each call, with no qualifier and no
 * parameters.
 */
class OrderDetailsViewModelProvider(private val ownerProducer: Fragment)
    : () -> Any
{
    private val qualifier : jk.a_2? = null
    private val parameters : (() -> Nothing)? = null
    override fun invoke(): Any {
        return org.koin.androidx.viewmodel.ext.android.a_2.a(ownerProducer, qualifier, OrderDetailsViewModel::class, parameters)
    }
}

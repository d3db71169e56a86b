/*
 * Gives any ViewModelStoreOwner a lazy OrdersViewModel from Koin, scoped to that owner's own store
 * rather than shared with the activity.
 */
package ch.evtario.mobile.android.ui.discovery

import androidx.lifecycle.ViewModelStoreOwner

import ch.evtario.mobile.android.ui.orders.OrdersViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

fun ViewModelStoreOwner.ordersViewModel(qualifier: Qualifier? = null, parameters: ParametersDefinition? = null): Lazy<OrdersViewModel> =
    viewModel(qualifier, parameters = parameters)

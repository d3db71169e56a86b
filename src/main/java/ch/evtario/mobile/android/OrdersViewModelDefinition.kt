/*
 * Builds an OrdersViewModel from a Koin scope, passing the Android application and one dependency
 * that get() resolves from the second constructor parameter's type.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.ui.orders.OrdersViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrdersViewModelDefinition : Function2<Scope, DefinitionParameters, OrdersViewModel> {
    override fun invoke(
        `$this$viewModel`: Scope,
        it: DefinitionParameters
    ): OrdersViewModel{
        return OrdersViewModel(
				`$this$viewModel`.androidApplication(),
				`$this$viewModel`.get(),
		)
    }
}

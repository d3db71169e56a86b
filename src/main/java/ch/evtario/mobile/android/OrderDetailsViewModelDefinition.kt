/*
 * Builds an OrderDetailsViewModel from a Koin scope with the Android application and three
 * dependencies, each resolved by get() from its constructor parameter type.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.ui.order_details.OrderDetailsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrderDetailsViewModelDefinition : Function2<Scope, DefinitionParameters, OrderDetailsViewModel> {
    override fun invoke(
        `$this$viewModel`: Scope,
        it: DefinitionParameters
    ): OrderDetailsViewModel{
        // Lookups run left to right: first the application, then parameters two, three and four.
        return OrderDetailsViewModel(
				`$this$viewModel`.androidApplication(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
		)
    }
}

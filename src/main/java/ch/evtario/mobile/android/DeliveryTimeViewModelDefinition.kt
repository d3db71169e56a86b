/*
 * Builds a DeliveryTimeViewModel from a Koin scope, passing the Android application and four
 * dependencies that get() resolves from each constructor parameter's type.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.ui.delivery_time.DeliveryTimeViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeliveryTimeViewModelDefinition : Function2<Scope, DefinitionParameters, DeliveryTimeViewModel> {
    override fun invoke(
        `$this$viewModel`: Scope,
        it: DefinitionParameters
    ): DeliveryTimeViewModel{
        // Kotlin evaluates the arguments left to right, so the application is fetched first and
        // the four lookups follow in positional order.
        return DeliveryTimeViewModel(
				`$this$viewModel`.androidApplication(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
		)
    }
}

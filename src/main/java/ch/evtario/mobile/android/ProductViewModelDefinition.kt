/*
 * Builds a ProductViewModel from a Koin scope with the Android application and five dependencies
 * that get() resolves, left to right, from the constructor's parameter types.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.ui.product.ProductViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Implementing Function2<Scope, DefinitionParameters, T> gives this object the same type as a Koin
 * definition lambda.
 */
internal object ProductViewModelDefinition : Function2<Scope, DefinitionParameters, ProductViewModel> {
    override fun invoke(
        `$this$viewModel`: Scope,
        it: DefinitionParameters
    ): ProductViewModel{
        return ProductViewModel(
				`$this$viewModel`.androidApplication(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
		)
    }
}

/*
 * Builds a CartViewModel from a Koin scope, passing the Android application and five dependencies
 * that get() resolves from each constructor parameter's declared type.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.ui.cart.CartViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CartViewModelDefinition : Function2<Scope, DefinitionParameters, CartViewModel> {
    override fun invoke(
        `$this$viewModel`: Scope,
        it: DefinitionParameters
    ): CartViewModel{
        // If any of those five types has no definition in the scope, get() throws and no view
        // model is built.
        return CartViewModel(
				`$this$viewModel`.androidApplication(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
		)
    }
}

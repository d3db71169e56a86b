/*
 * Builds a MainActivityViewModel from a Koin scope. The Android application comes first, then nine
 * dependencies that get() resolves from the types of constructor parameters two through ten.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.activities.MainActivityViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MainActivityViewModelDefinition : Function2<Scope, DefinitionParameters, MainActivityViewModel> {
    override fun invoke(
        `$this$viewModel`: Scope,
        it: DefinitionParameters
    ): MainActivityViewModel{
        // Each of those nine types needs a definition in the scope, or get() throws before the
        // view model exists.
        return MainActivityViewModel(
				`$this$viewModel`.androidApplication(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
		)
    }
}

/*
 * Builds a SearchViewModel from a Koin scope with the Android application and five dependencies
 * that get() resolves from constructor parameters two through six.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.ui.search.SearchViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SearchViewModelDefinition : Function2<Scope, DefinitionParameters, SearchViewModel> {
    override fun invoke(
        `$this$viewModel`: Scope,
        it: DefinitionParameters
    ): SearchViewModel{
        // The arguments are evaluated in order, so the application is fetched before any get()
        // lookup.
        return SearchViewModel(
				`$this$viewModel`.androidApplication(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
		)
    }
}

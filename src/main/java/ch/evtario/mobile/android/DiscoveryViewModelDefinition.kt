/*
 * Builds a DiscoveryViewModel from a Koin scope with the Android application and three
 * dependencies that get() resolves from the constructor's parameter types.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.ui.discovery.DiscoveryViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DiscoveryViewModelDefinition : Function2<Scope, DefinitionParameters, DiscoveryViewModel> {
    override fun invoke(
        `$this$viewModel`: Scope,
        it: DefinitionParameters
    ): DiscoveryViewModel{
        // androidApplication() throws unless an Android context was registered with Koin at
        // startup.
        return DiscoveryViewModel(
				`$this$viewModel`.androidApplication(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
		)
    }
}

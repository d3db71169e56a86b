/*
 * Builds a ProfileViewModel from a Koin scope, passing the Android application and six
 * dependencies that get() resolves from the types of constructor parameters two through seven.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.ui.profile.ProfileViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileViewModelDefinition : Function2<Scope, DefinitionParameters, ProfileViewModel> {
    override fun invoke(
        `$this$viewModel`: Scope,
        it: DefinitionParameters
    ): ProfileViewModel{
        // A missing definition for any of the six types makes get() throw.
        return ProfileViewModel(
				`$this$viewModel`.androidApplication(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
		)
    }
}

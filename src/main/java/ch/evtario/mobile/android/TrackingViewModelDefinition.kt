/*
 * Builds a TrackingViewModel from a Koin scope with the Android application and two dependencies
 * that get() resolves from the types of constructor parameters two and three.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.ui.tracking.TrackingViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TrackingViewModelDefinition : Function2<Scope, DefinitionParameters, TrackingViewModel> {
    override fun invoke(
        `$this$viewModel`: Scope,
        it: DefinitionParameters
    ): TrackingViewModel{
        return TrackingViewModel(
				`$this$viewModel`.androidApplication(),
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
		)
    }
}

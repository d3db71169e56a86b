/*
 * Builds a ChangeAddressViewModel from a Koin scope. The application, a ProfileRepository and a
 * CatalogRepository are resolved into locals in that order, and the two remaining arguments are
 * resolved inline.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.logic.catalog.CatalogRepository
import ch.evtario.mobile.android.ui.change_address.ChangeAddressViewModel
import ch.evtario.mobile.android.ui.profile.ProfileRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChangeAddressViewModelDefinition : Function2<Scope, DefinitionParameters, ChangeAddressViewModel> {
    override fun invoke(
        `$this$viewModel`: Scope,
        it: DefinitionParameters
    ): ChangeAddressViewModel{
        // Profile and catalog repositories are resolved before the cart repository
        val application = `$this$viewModel`.androidApplication()
        // Each local's declared type picks the definition get() fetches. The catalog repository
        // goes into constructor position three and the profile repository into position four, the
        // reverse of the order they are resolved.
        val profileRepository: ProfileRepository = `$this$viewModel`.get()
        val catalogRepository: CatalogRepository = `$this$viewModel`.get()
        return ChangeAddressViewModel(
				application,
				`$this$viewModel`.get(),
				catalogRepository,
				profileRepository,
				`$this$viewModel`.get(),
		)
    }
}

/*
 * Builds a CatalogProductsViewModel from a Koin scope. The application and a ProfileRepository are
 * fetched into locals first, then three more arguments are resolved inline by type.
 */
package ch.evtario.mobile.android

import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductsViewModel
import ch.evtario.mobile.android.ui.profile.ProfileRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CatalogProductsViewModelDefinition : Function2<Scope, DefinitionParameters, CatalogProductsViewModel> {
    override fun invoke(
        `$this$viewModel`: Scope,
        it: DefinitionParameters
    ): CatalogProductsViewModel{
        // The profile repository is resolved before the other dependencies
        val application = `$this$viewModel`.androidApplication()
        // The explicit type tells the reified get() which definition to look up. The value is then
        // passed as the fourth constructor argument, after the two inline lookups.
        val profileRepository: ProfileRepository = `$this$viewModel`.get()
        return CatalogProductsViewModel(
				application,
				`$this$viewModel`.get(),
				`$this$viewModel`.get(),
				profileRepository,
				`$this$viewModel`.get(),
		)
    }
}

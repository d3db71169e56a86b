/*
 * Supplies the CatalogProductsViewModel for the given fragment through Koin's getViewModel,
 * passing no qualifier and no parameters.
 */
package ch.evtario.mobile.android.fragments

import androidx.fragment.app.Fragment
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductsViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CatalogFragmentViewModelProvider(private val fragment: Fragment) : () -> CatalogProductsViewModel? {
    /**
     * Both fields stay null, so every call makes the same lookup.
     */
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override fun invoke(): CatalogProductsViewModel? {
        return fragment.getViewModel(qualifier = qualifier, clazz = CatalogProductsViewModel::class, parameters = parameters)
    }
}

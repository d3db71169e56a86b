/*
 * Exposes the activity-shared CatalogProductsViewModel as a no-argument function.
 */
package ch.evtario.mobile.android.fragments

import androidx.fragment.app.Fragment
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductsViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class CartFragmentCatalogProductsViewModelProvider(private val fragment: Fragment): () -> CatalogProductsViewModel {
    /**
     * Must run while the fragment is attached to its activity.
     */
    override fun invoke() = fragment.getSharedViewModel<CatalogProductsViewModel>()
}

package ch.evtario.mobile.android.ui.discovery

import androidx.fragment.app.Fragment

import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductsViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Lazily resolves the [CatalogProductsViewModel] shared with the activity of [fragment].
 */
internal class CatalogProductsSharedViewModelProvider(fragment: Fragment) {
    /**
     * Scoped to the activity, so fragments sharing that activity get one instance. First access
     * needs an attached fragment.
     */
    val catalogProductsViewModel: CatalogProductsViewModel by fragment.sharedViewModel()
}

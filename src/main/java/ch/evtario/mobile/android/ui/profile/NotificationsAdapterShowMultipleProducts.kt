/*
 * Suspends while delegate fetches the given product IDs, then fills recycler with a new
 * SimpleProductListAdapter and shows it. The view updates need the caller's coroutine to resume on
 * the main thread.
 */
package ch.evtario.mobile.android.ui.profile

import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.api.ProductsListingResult
import ch.evtario.mobile.android.utils.SimpleProductListAdapter
import ahoy.ViewUtils

internal suspend fun NotificationsAdapter.showMultipleProducts(
    productIDs: List<Long>,
    recycler: RecyclerView
) {
    val productsListingResult: ProductsListingResult = delegate.fetchProducts(productIDs)
    val simpleProductListAdapter = SimpleProductListAdapter(productsListingResult.products)

    recycler.adapter = simpleProductListAdapter
    ViewUtils.show(recycler)
}

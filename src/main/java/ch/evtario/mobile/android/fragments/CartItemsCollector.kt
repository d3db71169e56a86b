/*
 * Each cart product list from a flow is pushed into the cart fragment, which refreshes the
 * product-to-supplier pairs and problem views and then attaches taxons to the products.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.logic.cart.ProductCartListModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ahoy.setVisibleOrGone

class CartItemsCollector(
    private val fragment: CartFragment,
) : FlowCollector<List<ProductCartListModel>> {

    override suspend fun emit(value: List<ProductCartListModel>) {
        fragment.taxonRelations = value.map { Pair(it.productCartModel.id, it.productCartModel.sourcingSupplierId) }
        fragment.updateProblemViews()
        fragment.binding.cartEmptyBlock.setVisibleOrGone(value.isNotEmpty())
        // When no taxons are cached, the list update waits until loadTaxonsForProducts has loaded
        // them in a coroutine.
        if (fragment.taxons.isEmpty()) {
            fragment.scope.launch {
                fragment.loadTaxonsForProducts(value)
            }
        } else {
            fragment.relateProductsToTaxonsAndUpdateList(value)
        }
        fragment.productsToAdd.addAll(value)
    }
}

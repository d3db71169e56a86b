/*
 * Hands the adapter a per-product quantity text flow, taken straight from the cart repository's
 * observeQuantityInCart for the given id.
 */
package ch.evtario.mobile.android.ui.cart

import ch.evtario.mobile.android.api.LocalCartProduct
import kotlinx.coroutines.flow.Flow

class ReplaceProductBindQuantityFlow(
    private val adapter: ReplaceProductsAdapter
) : (Long) -> Flow<String> {

    override fun invoke(productId: Long): Flow<String> {
        return adapter.cartViewModel.cartRepository.observeQuantityInCart(productId)
    }

}

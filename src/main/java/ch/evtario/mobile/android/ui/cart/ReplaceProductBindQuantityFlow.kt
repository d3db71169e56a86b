package ch.evtario.mobile.android.ui.cart

import ch.evtario.mobile.android.api.LocalCartProduct
import kotlinx.coroutines.flow.Flow

class ReplaceProductBindQuantityFlow(
    private val adapter: ReplaceProductsAdapter
) : (Long) -> Flow<LocalCartProduct?> {

    /**
     * Passes the key straight through to the repository's quantity observer.
     */
    override fun invoke(p1: Long): Flow<LocalCartProduct?> {
        return adapter.cartViewModel.cartRepository.observeQuantityInCart(p1)
    }

}

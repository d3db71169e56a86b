/*
 * Turns each cart it receives into the list the cart screen shows, zero-price products followed by
 * priced products sorted by name, each wrapped as a ProductCartListModel, and passes the combined
 * list on to the wrapped collector.
 */
package ch.evtario.mobile.android.ui.cart

import ch.evtario.mobile.android.logic.cart.ProductCartListModel
import ch.evtario.mobile.android.api.LocalCart
import ch.evtario.mobile.android.api.LocalCartProduct
import java.math.BigDecimal
import kotlinx.coroutines.flow.FlowCollector

class ObserveCartProductsSortedCollector<T>(
    private val upstream: FlowCollector<List<ProductCartListModel>>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Every emitted value must be a LocalCart, whatever T is; anything else throws
        // ClassCastException.
        val cart = value as LocalCart
        // A null serverPrice gives a null comparison, which is not 0, so such products land in
        // this priced group.
        val list1 = cart.cartProducts.values.filter { it?.serverPrice?.compareTo(BigDecimal.ZERO) != 0 }
            .sortedWith(LocalCartProductNameComparator())
            .map { ProductCartListModel(it as LocalCartProduct, false) }
        // Free products come first; only the first of them is flagged
        val list2 = cart.cartProducts.values
            .filter { it?.serverPrice?.compareTo(BigDecimal.ZERO) == 0 }
            .sortedWith(LocalCartProductNameSorter())
            .mapIndexed { index, s -> ProductCartListModel(s as LocalCartProduct, index == 0) }
        val cartList = list2 + list1
        upstream.emit(cartList)
    }

}

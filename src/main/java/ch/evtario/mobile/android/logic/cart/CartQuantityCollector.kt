/*
 * Maps every LocalCart to one string for a single product: its selected variant's label when a
 * non-master variant carries that label, otherwise "0".
 */
package ch.evtario.mobile.android.logic.cart

import ch.evtario.mobile.android.api.LocalCart
import kotlinx.coroutines.flow.FlowCollector

internal class CartQuantityCollector(
    private val upstream: FlowCollector<String>,
    private val productId: Long,
) : FlowCollector<LocalCart> {
    override suspend fun emit(value: LocalCart) {
        // Products are keyed by the id's decimal text, so productId 42 looks up "42".
        val product = value.cartProducts[productId.toString()]
        val quantity = product
            ?.variants
            ?.asSequence()
            ?.filter(ObservedQuantityVariantFilter)
            ?.firstOrNull { it.label == product.selectedVariant?.label }
            ?.label
            ?: "0"

        upstream.emit(quantity)
    }
}

/*
 * Turns each cart JSON string from upstream into a LocalCart and passes it downstream, using the
 * repository's empty-cart JSON whenever the incoming string does not parse.
 */
package ch.evtario.mobile.android.logic.cart

import ch.evtario.mobile.android.api.LocalCart
import kotlinx.coroutines.flow.FlowCollector
import ahoy.JsonUtils

internal class CartJsonCollector(
    private val upstream: FlowCollector<LocalCart>,
    private val repository: CartRepository,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Falls back to parsing the repository's default cart JSON
        val localCart = JsonUtils.parseLocalCart(value)
            ?: JsonUtils.parseLocalCart(repository.emptyCartJson) as LocalCart
        upstream.emit(localCart)
    }
}

/*
 * Wraps a LocalCart flow as a cold String flow for one product; each collect subscribes upstream
 * again and maps every cart through CartQuantityCollector.
 */
package ch.evtario.mobile.android.logic.cart

import ch.evtario.mobile.android.api.LocalCart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CartQuantityFlow(
    private val upstream: Flow<LocalCart>,
    private val productId: Long,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(CartQuantityCollector(collector, productId))
    }
}

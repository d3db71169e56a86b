/*
 * Cold flow that parses each upstream cart JSON string into a LocalCart through CartJsonCollector,
 * subscribing upstream again on every collect.
 */
package ch.evtario.mobile.android.logic.cart

import ch.evtario.mobile.android.api.LocalCart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ParsedCartFlow(
    private val upstream: Flow<String>,
    private val repository: CartRepository,
) : Flow<LocalCart> {
    override suspend fun collect(collector: FlowCollector<LocalCart>) {
        upstream.collect(CartJsonCollector(collector, repository))
    }
}

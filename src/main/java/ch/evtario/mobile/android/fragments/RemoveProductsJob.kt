/*
 * Removes alerted cart products one at a time by collecting the cart flow with a
 * RemoveProductsCollector. Each removal launches a fresh RemoveProductsJob with its own job
 * reference and cancels the current one, and the chain stops once no alerted product is left.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.DeliverySlot
import ch.evtario.mobile.android.api.LocalCartProduct
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

internal class RemoveProductsJob(
    private val fragment: DeliveryTimeFragment,
    private val productsWithAlert: List<LocalCartProduct>?,
    private val dayName: String,
    private val deliverySlot: DeliverySlot,
    private val position: Int,
    private val removingProductJob: Ref.ObjectRef<Job>
    )  {

    suspend fun run() {
        // This suspends while the flow emits; the collector ends it by cancelling the job held in
        // removingProductJob.
        fragment.viewModel.cartFlow.collect(
            RemoveProductsCollector(
                fragment = fragment, productsWithAlert = productsWithAlert,
                dayName = dayName, deliverySlot = deliverySlot,
                position = position,
                removingProductJob = removingProductJob
            )
        )
    }
}

package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.DeliverySlot
import ch.evtario.mobile.android.api.LocalCart
import ch.evtario.mobile.android.api.LocalCartProduct
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class RemoveProductsCollector(
    private val fragment: DeliveryTimeFragment,
    private val productsWithAlert: List<LocalCartProduct>?,
    private val dayName: String,
    private val deliverySlot: DeliverySlot,
    private val position: Int,
    private val removingProductJob: Ref.ObjectRef<Job>,
) :
    FlowCollector<LocalCart> {
    override suspend fun emit(value: LocalCart) {
        // Takes the first cart product still listed in productsWithAlert; a null list never
        // matches anything.
        val aproduct = value.cartProducts.filter {
            productsWithAlert?.map { product -> product.id }?.contains(it.value?.id) == true
        }.values.firstOrNull()
        // No flagged product is left in the cart, so the removal chain ends here.
        if (aproduct == null) {
            if (fragment.C()) {
                fragment.binding!!.progressButton.setIsInProgress(false)
                fragment.showProductAlertView()
                // there is no alerts left, we need to reload delivery slots
                fragment.scope.launch {
                    ReloadDeliverySlotsCoroutine(fragment).run(this)
                }
                // Cancels the job collecting this flow, which stops this collector.
                removingProductJob.element?.cancel(null)
            }
        } else {
            fragment.viewModel.cartRepository.removeProduct(aproduct)
            // short pause before looking for the next product with an alert
            delay(500)
            // we removing a product with an alert from the list
            (productsWithAlert as MutableList<LocalCartProduct>).remove(aproduct)
            // we run a new coroutine that will find the next product with an alert
            val removingProductJob = Ref.ObjectRef<Job>()
            // Each removal starts a new collector with its own job reference, so a later cancel
            // stops the newest chain.
            removingProductJob.element = (fragment.scope.launch {
                RemoveProductsJob(fragment, productsWithAlert, dayName, deliverySlot, position, removingProductJob).run()
            })
            // the new chain takes over, so the job collecting this flow stops here
            this.removingProductJob.element?.cancel(null)
        }
    }
}

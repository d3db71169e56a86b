/*
 * Checks each emitted cart against one delivery slot's restrictions. When products match, it lists
 * them in the fragment's product adapter, arms the alert confirm button to remove them for that
 * slot and day, and shows the alert above the date list. A cart with no matches changes nothing.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.DeliverySlot
import ch.evtario.mobile.android.api.LocalCart
import ch.evtario.mobile.android.api.LocalCartProduct
import ch.evtario.mobile.android.UiHelper
import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class RestrictedProductsCollector(
    private val fragment: DeliveryTimeFragment,
    private val slot: DeliverySlot,
    private val dayName: String,
    private val dayIndex: Int
) : FlowCollector<LocalCart> {
    override suspend fun emit(value: LocalCart) {
        val products = value.cartProducts.values
        val restrictedProducts = mutableListOf<LocalCartProduct?>()
        products.forEach {
            // A null id or null restriction list compares as not true, so that product is skipped.
            // The supplier check runs only when the product id isn't restricted, so each product
            // is added at most once.
            if (slot.restrictedProductsIds?.contains(it?.id?.toInt()) == true) {
                restrictedProducts.add(it)
            } else if (slot.restrictedSupplierIds?.contains(it?.getSourcingSupplierId()?.toInt()) == true) {
                restrictedProducts.add(it)
            }
        }
        if (restrictedProducts.isNotEmpty()) {
            fragment.productAdapter.products = restrictedProducts.toList()
            fragment.productAdapter.d()
            fragment.binding.alertConfirmButton.setOnClickListener(
                RemoveProductsClickListener(
                    fragment = fragment,
                    dayName = dayName,
                    slot = slot,
                    dayIndex = dayIndex,
                    restrictedProducts = restrictedProducts
                )
            )
            // Bottom padding is the alert's measured height plus 10dp, so the last dates can
            // scroll clear of the alert. For example, a 300px alert at density 3 gives 300 + 30 =
            // 330px.
            val paddingAdjust =
                fragment.binding.alertWindow.measuredHeight +
                        UiHelper.dpToPx(fragment.appContext.value, 10f).toInt()
            fragment.binding.datePickerRecyclerView.setPadding(
                0, 0, 0, paddingAdjust
            )
            fragment.binding.alertWindow.visibility = View.VISIBLE
        }
    }
}

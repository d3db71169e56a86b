/*
 * Handles clicks for three unrelated lists by casting its untyped owner, item and extra reference
 * according to type. Type 0 changes a delivery slot's selection and reports it to the slots
 * adapter, type 1 lowers a product's cart quantity in search results, and any other value switches
 * a RecyclerView and two icons between shown and hidden.
 */
package ch.evtario.mobile.android.ui.delivery_time

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.api.DeliverySlot
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.ui.search.SearchProductsAdapter
import ahoy.ViewUtils.isVisible
import ahoy.ViewUtils.setVisibleOrGone

// Shared click listener; [type] selects which handler runs.
class DeliveryTimeClickListener(
    val type: Int,
    val owner: Any?,
    val item: Any?,
    val extraReference: Any?,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                owner as DeliverySlotsAdapter
                item as DeliverySlot
                extraReference as DeliverySlotsAdapter.SlotViewHolder
                // The stored slot id decides the branch; with nothing stored the default -1 is
                // what gets compared.
                val isSame = owner.flowSharedPreferences.getLong("selected slot id", -1L).get() == item.id
                if (isSame) {
                    extraReference.deselect(extraReference.timeView)
                } else {
                    // The previously selected view is cleared first, so that only one slot shows
                    // as selected.
                    owner.selectedView?.let { extraReference.deselect(it) }
                    extraReference.select(extraReference.timeView)
                }
                // The adapter callback gets the slot and its position whether the slot was
                // selected or deselected.
                owner.onListClickListener.invoke(item, extraReference.bindingAdapterPosition)
            }

            1 -> {
                owner as SearchProductsAdapter
                item as Product
                extraReference as SearchProductsAdapter.SearchProductViewHolder
                // Progress is shown before the cart change starts.
                owner.showProgress.invoke(true)
                owner.viewModel.cartRepository.decreaseVariant(
                    item.id,
                    item.variants
                )
                extraReference.setProductQuantity(item.id)
            }

            else -> {
                owner as RecyclerView
                item as ImageView
                extraReference as ImageView
                // The branch depends on the list's current visibility, and each branch gives the
                // two icons opposite states.
                if (isVisible(owner)) {
                    setVisibleOrGone(item, false)
                    setVisibleOrGone(extraReference, true)
                    setVisibleOrGone(owner, true)
                } else {
                    setVisibleOrGone(item, true)
                    setVisibleOrGone(extraReference, false)
                    setVisibleOrGone(owner, false)
                    owner.parent.requestChildFocus(owner, owner)
                }
            }
        }
    }
}

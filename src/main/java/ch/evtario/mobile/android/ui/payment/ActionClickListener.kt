package ch.evtario.mobile.android.ui.payment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.evtario.mobile.android.api.Order
import ch.evtario.mobile.android.utils.CartSelectionAdapter
import ch.evtario.mobile.android.view.LoadingButton

import ahoy.ViewUtils

import java.math.BigDecimal

// kind selects which of the captured actions this listener runs
class ActionClickListener(val kind: Int, val first: Any?, val second: Any?, val third: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        // The types cast from first, second and third depend on kind; passing arguments that don't
        // match the kind throws ClassCastException.
        when (kind) {
            0 -> {
                val self = first as AdjustmentAdapter
                val item = second as Triple<String, BigDecimal, String>
                val v = third as TextView
                
                self.showCutByHand.invoke()
                v.setText(self.withGrayInfoIcon(item.first))
            }
            1 -> {
                val self = first as LoadingButton
                val cart = second as CartSelectionAdapter
                val order = third as Order
                
                self.setIsInProgress(true)
                cart.copyAction.invoke(order)

                // merge the items of the chosen order into the first entry
                val head = cart.subItemsByNumber.first().second
                // first() throws on an empty list, and first { } throws NoSuchElementException
                // when no entry carries the order's number.
                val entry = cart.subItemsByNumber.first { it.first == order.number }.second
                // If the chosen order is the first entry, head and entry are the same list.
                head.addAll(entry)
                
                // A missing total counts as zero, so 12.50 plus a null total gives 12.50.
                val total = cart.orders.first().itemTotal ?: BigDecimal.valueOf(0L)
                val current = order.itemTotal ?: BigDecimal.valueOf(0L)
                val newTotal = total.add(current)
                
                cart.orders.first().itemTotal = newTotal
                // Selection moves to the first entry, which now holds the merged items and total.
                cart.selectedPosition = 0
            }
            else -> {
                val itemList = first as RecyclerView
                val i = second as ImageView
                val j = third as ImageView
                
                // The two image views are always set to opposite states; only the else branch asks
                // the parent to scroll itemList into focus.
                if (ViewUtils.isVisible(itemList)) {
                    ViewUtils.setVisibleOrGone(i, false)
                    ViewUtils.setVisibleOrGone(j, true)
                    ViewUtils.setVisibleOrGone(itemList, true)
                } else {
                    ViewUtils.setVisibleOrGone(i, true)
                    ViewUtils.setVisibleOrGone(j, false)
                    ViewUtils.setVisibleOrGone(itemList, false)
                    itemList.parent.requestChildFocus(itemList, itemList)
                }
            }
        }
    }
}

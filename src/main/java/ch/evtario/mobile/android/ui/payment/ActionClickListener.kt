/*
 * Routes a click to one of three actions chosen by kind, using three untyped values captured at
 * construction and cast only when the click happens. Kind 0 serves an adjustment row label. Kind 1
 * hands a button and an order to the cart adapter's copyOrder. Any other kind flips a list and two
 * icons between two visibility states. A capture that does not match its kind fails with
 * ClassCastException on click, not when the listener is built.
 */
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
        when (kind) {
            0 -> {
                // Kind 0 is built by AdjustmentAdapter.onBindViewHolder with the adapter, the
                // row's triple and its label view.
                val self = first as AdjustmentAdapter
                val item = second as Triple<String, BigDecimal, String>
                val v = third as TextView
                
                // The callback runs first, then the label is redrawn gray with the info icon, so
                // after a click the row stays gray until it is bound again.
                self.showCutByHand.invoke()
                v.setText(self.withGrayInfoIcon(item.first))
            }
            1 -> {
                (second as CartSelectionAdapter).copyOrder(first as LoadingButton, third as Order)
            }
            else -> {
                val itemList = first as RecyclerView
                val i = second as ImageView
                val j = third as ImageView
                
                // When the list is visible, icon i is hidden and icon j is shown; otherwise the
                // two icons swap the other way.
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

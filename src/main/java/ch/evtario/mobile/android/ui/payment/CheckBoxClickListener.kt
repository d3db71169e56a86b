/*
 * Routes a click to one of three actions chosen by kind, using three untyped values that are cast
 * only when the click happens. Kind 0 shows the minimum order dialog for an adjustment label and
 * grays it. Kind 1 passes a button and an order to the cart adapter's useOrder. Any other kind
 * toggles a checkbox and reports its new state to a filter adapter.
 */
package ch.evtario.mobile.android.ui.payment

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import ch.evtario.mobile.android.api.FilterValue
import ch.evtario.mobile.android.api.Order
import ch.evtario.mobile.android.utils.CartSelectionAdapter
import ch.evtario.mobile.android.utils.FilterValueAdapter
import ch.evtario.mobile.android.view.LoadingButton

import java.math.BigDecimal

// kind selects which of the captured actions this listener runs
class CheckBoxClickListener(val kind: Int, val first: Any?, val second: Any?, val third: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val self = first as AdjustmentAdapter
                val item = second as Triple<String, BigDecimal, String>
                val v = third as TextView
                
                self.showMinOrderDialog.invoke()
                v.setText(self.withGrayInfoIcon(item.first))
            }
            1 -> {
                (second as CartSelectionAdapter).useOrder(first as LoadingButton, third as Order)
            }
            else -> {
                val self = first as CheckBox
                val filterValue = second as FilterValue?
                val adapter = third as FilterValueAdapter
                
                // The box is toggled before isChecked is read, so the callback gets the new state,
                // not the old one.
                self.setChecked(!self.isChecked)
                
                // With no filter value the box still flips, but nothing is notified.
                if (filterValue != null) {
                    adapter.onFilterItemSelected.invoke(filterValue, self.isChecked)
                }
            }
        }
    }
}

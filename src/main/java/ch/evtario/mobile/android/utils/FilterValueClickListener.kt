/*
 * Click listener that reports a filter value, with its check box's checked state at click time, to
 * the adapter's onFilterItemSelected; a null value is ignored.
 */
package ch.evtario.mobile.android.utils

import android.view.View
import android.widget.CheckBox
import ch.evtario.mobile.android.api.FilterValue

internal class FilterValueClickListener(private val filterValue: FilterValue?, private val adapter: FilterValueAdapter, private val checkBox: CheckBox) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (filterValue != null) {
            adapter.onFilterItemSelected(filterValue, checkBox.isChecked)
        }
    }
}

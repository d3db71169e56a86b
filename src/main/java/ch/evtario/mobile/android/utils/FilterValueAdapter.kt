/*
 * Shows each filter value as a row with its name, its result count in parentheses and a checkbox,
 * and passes each checkbox tap with the new checked state to onFilterItemSelected. The checked
 * state is rebuilt on every bind from activeFilterValues, so to change it the caller has to supply
 * a new list and rebind the rows.
 */
package ch.evtario.mobile.android.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.FilterValue

internal class FilterValueAdapter(
    private val filterValues: List<FilterValue>?,
    val onFilterItemSelected: ((FilterValue, Boolean) -> Unit),
    private val activeFilterValues: List<FilterValue>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null filterValues list gives zero rows, so onBindViewHolder never runs for it.
     */
    override fun getItemCount(): Int = filterValues?.size ?: 0

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val viewHolder = holder as FilterViewHolder
        val cardView = viewHolder.cardView

        val filterValue = filterValues?.get(position)
        val filterValueView = cardView.findViewById<TextView>(R.id.filter_value)
        val filterValueAmountView = cardView.findViewById<TextView>(R.id.filter_value_amount)
        val filterValueCheckBox = cardView.findViewById<CheckBox>(R.id.filter_cb)

        // A tap on the name label is forwarded to the checkbox, so it toggles the box and reaches
        // the same listener as a direct tap.
        filterValueView.setOnClickListener {
            filterValueCheckBox.performClick()
        }

        // Values are matched by name, not by object. For example, active names ["Vegan"] check the
        // row named "Vegan" even if it is a different FilterValue instance.
        val active: List<String?> = activeFilterValues.map { it.name }
        filterValueCheckBox.isChecked = active.contains(filterValue?.name)

        // The checkbox has already toggled when this listener runs, so isChecked is the new state
        // that is passed to the callback.
        filterValueCheckBox.setOnClickListener {
            filterValue?.let { filterValue ->
                onFilterItemSelected.invoke(filterValue, filterValueCheckBox.isChecked)
            }
        }

        filterValueView.text = filterValue?.name
        filterValueAmountView.text = "(${filterValue?.resultCount})"
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val ctx = parent.context
        val inflater = LayoutInflater.from(ctx)
        val cardView = inflater.inflate(R.layout.filter_subitem, parent, false) as RelativeLayout
        return FilterViewHolder(cardView).apply { this.cardView = cardView }
    }

    class FilterViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        lateinit var cardView: RelativeLayout
    }
}

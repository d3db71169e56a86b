/*
 * Lists filters as collapsible groups; tapping a group's header toggles a nested
 * FilterValueAdapter of that filter's values. Values with a result count of zero are left out and
 * the rest are sorted with FilterValueComparator. The selection callback and the active values are
 * passed down to each nested adapter. setExpanded receives true for a group when any of its values
 * is active. filters and activeFilterValues are public, and refresh must be called after changing
 * them.
 */
package ch.evtario.mobile.android.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Filter
import ch.evtario.mobile.android.api.FilterValue
import ahoy.isVisible
import ahoy.setVisibleOrGone

class FilterAdapter(
    var filters: List<Filter>,
    private val onFilterItemSelected: (FilterValue, Boolean) -> Unit,
    var activeFilterValues: List<FilterValue>
) :

    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return filters.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val filterListItem = LayoutInflater.from(parent.context)
            .inflate(R.layout.filter_item, parent, false) as LinearLayout
        val viewHolder = FilterViewHolder(filterListItem)
        viewHolder.cardView = filterListItem
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cardView = (holder as FilterViewHolder).cardView
        val filter = filters[position]
        val subFilterList: RecyclerView = cardView.findViewById(R.id.filter_list_item_recycler)
        val filterItemContainer: View = cardView.findViewById(R.id.filter_item_container)
        val arrowIcon: ImageView = cardView.findViewById(R.id.filter_list_item_arrow)
        val filterLabel: TextView = cardView.findViewById(R.id.filter_list_item_header)
        // The flag is the negation of the list's current visibility, so each tap flips the state
        // as it stands, including after a rebind.
        filterItemContainer.setOnClickListener { setExpanded(subFilterList, arrowIcon, !subFilterList.isVisible()) }

        // A null entry or a null count passes the test, since null != 0 is true; when the filter
        // has no values, the nested adapter gets null.
        val filterValues = filter.values?.filter { it?.resultCount != 0 }?.sortedWith(FilterValueComparator())
        subFilterList.adapter = FilterValueAdapter(filterValues, onFilterItemSelected, activeFilterValues)
        // The expanded state depends on whether any of the filter's values is active
        setExpanded(subFilterList, arrowIcon, filter.values?.any {
                // Values are matched by name only, so an active value of another filter with the
                // same name also marks this group. Null values make any return null, which is not
                // true, so false is passed.
                f1 -> activeFilterValues.any {
                    f2 -> f2.name == f1?.name
            }
        } == true)

        filterLabel.text = filter.displayName;
        // Only this search parameter gets a fixed suffix after its display name; every other
        // filter shows the display name alone.
        if (filter.searchParam == "taxon_1481_ids") {
            filterLabel.text = filter.displayName + " \ud83d\udc6a"
        } else {
            filterLabel.text = filter.displayName
        }
    }

    /** Shows the filters and active values set since, again. */
    fun refresh() = notifyDataSetChanged()

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var cardView: LinearLayout
    }

    companion object {
        /**
         * true shows the list and leaves the arrow at 0°. false hides the list and rotates the
         * arrow to 270°.
         */
        fun setExpanded(subFilterList: RecyclerView, arrowIcon: ImageView, expanded: Boolean) {
            val rotation: Float
            if (expanded) {
                // The list should be expanded
                subFilterList.setVisibleOrGone(false)
                rotation = 0.0f
            } else {
                subFilterList.setVisibleOrGone(true)
                rotation = 270.0f
            }
            // Rotation is set as an absolute value, so repeated calls with the same flag change
            // nothing.
            arrowIcon.rotation = rotation
        }
    }
}

/*
 * Sets up a filter panel holding a list of filters and a sorting panel. Each setup call builds a
 * new FilterAdapter for the given filters and active values. It hands the sorting handler and
 * current sort mode to the SortingPanelView, then highlights the group matching that mode with
 * orange text and a mode-specific icon. It also binds the done, clear and sort-group clicks to the
 * supplied callbacks and clips the frame to rounded corners.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.fragments.CatalogFragment
import ch.evtario.mobile.android.fragments.FragmentActionClickListener
import ch.evtario.mobile.android.api.Filter
import ch.evtario.mobile.android.api.FilterValue
import ch.evtario.mobile.android.utils.FilterAdapter
import ch.evtario.mobile.android.utils.SortType
import ahoy.setOnClickRunnable
import ahoy.setVisibleOrGone
import images.IconLoader

class FilterView : FrameLayout{

    /**
     * Only this three-argument constructor exists, and it binds the child views once; setup can
     * then be called repeatedly.
     */
    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        UiHelper.inflateInto(this, R.layout.filter_view)

        filterFrame = findViewById(R.id.main_filter_frame)

        filterRecycler = findViewById(R.id.filter_recycler)

        doneButton = findViewById(R.id.filter_done_btn)

        clearButton = findViewById(R.id.filter_clear_btn)

        sortingPanel = findViewById(R.id.sorting_view)
    }

    fun setup(
            filters: List<Filter>,
            showResults: () -> Unit,
            onFilterItemSelected: (filterValue: FilterValue, isChecked: Boolean) -> Unit,
            activeFilterValues: ArrayList<FilterValue>,
            sortingInterface: CatalogFragment,
            clearFilters: () -> Unit,
            activeSortMode: SortType
    ) {
        setVisibleOrGone(true)

        clearButton.setOnClickRunnable {
            clearFilters()
        }

        // A fresh adapter replaces the previous one on every setup call, so the list always
        // reflects the filters and active values passed in.
        adapter =
                FilterAdapter(filters, onFilterItemSelected, activeFilterValues)

        filterRecycler.adapter = adapter
        adapter?.notifyDataSetChanged()

        sortingPanel.setSortingHandler(sortingInterface)
        sortingPanel.refreshSortIcons()
        // This must come before the icon choice below, which reads sortingPanel.sortType to pick
        // the up or down coin.
        sortingPanel.sortType = activeSortMode

        // Each ascending and descending pair maps to one group tag; for example, SORT_CHF_DESC and
        // SORT_CHF_ASC both select the group tagged "sort_chf". The result is null if no group
        // carries that tag.
        val activeSortButtonTag = when(activeSortMode) {
            SortType.SORT_CHF_ASC , SortType.SORT_CHF_DESC-> sortingPanel.sortGroups.firstOrNull { it.tag == "sort_chf" }
            SortType.SORT_CHF_100_ASC , SortType.SORT_CHF_100_DESC -> sortingPanel.sortGroups.firstOrNull { it.tag == "sort_chf100" }
            SortType.SORT_RELEVANT -> sortingPanel.sortGroups.firstOrNull { it.tag == "sort_relevant" }
            SortType.SORT_POPULAR -> sortingPanel.sortGroups.firstOrNull { it.tag == "sort_popular" }
            SortType.SORT_NEW -> sortingPanel.sortGroups.firstOrNull { it.tag == "sort_new" }
            SortType.SORT_CO2_ASC, SortType.SORT_CO2_DESC -> sortingPanel.sortGroups.firstOrNull { it.tag == "sort_co2" }
        }

        if (activeSortButtonTag != null){
            // Resets all icons first, so only the matched group ends up highlighted.
            sortingPanel.refreshSortIcons()
            // Assumes each sort group holds its icon at child 0 and its label at child 1; any
            // other layout throws a ClassCastException here.
            val sortIcon: ImageView = activeSortButtonTag.getChildAt(0) as ImageView
            val sortText: TextView = activeSortButtonTag.getChildAt(1) as TextView

            sortText.setTextColor(
                ContextCompat.getColor(
                    sortingPanel.context,
                    R.color.global_orange)
            )


            if (activeSortButtonTag.tag == "sort_relevant") {
                IconLoader.setIcon(sortingPanel, R.drawable.icon_sort_relevancy_on, sortIcon)
            }

            if (activeSortButtonTag.tag == "sort_popular") {
                IconLoader.setIcon(sortingPanel, R.drawable.ic_icon_favourites, sortIcon)
            }

            if (activeSortButtonTag.tag == "sort_new") {
                IconLoader.setIcon(sortingPanel, R.drawable.ic_icon_calendar, sortIcon)
            }

            if (activeSortButtonTag.tag == "sort_co2") {
                IconLoader.setIcon(sortingPanel, R.drawable.ic_icon_co2, sortIcon)
            }

            // For price sorting the icon shows direction: SORT_CHF_ASC gives the up coin and
            // SORT_CHF_DESC the down coin, with up as the fallback.
            if (activeSortButtonTag.tag == "sort_chf") {
                when(sortingPanel.sortType) {
                    SortType.SORT_CHF_ASC -> IconLoader.setIcon(sortingPanel, R.drawable.ic_icon_coin_up, sortIcon)
                    SortType.SORT_CHF_DESC -> IconLoader.setIcon(sortingPanel, R.drawable.ic_icon_coin_down, sortIcon)
                    else -> IconLoader.setIcon(sortingPanel, R.drawable.ic_icon_coin_up, sortIcon)
                }
            }

            if (activeSortButtonTag.tag == "sort_chf100") {
                when(sortingPanel.sortType) {
                    SortType.SORT_CHF_100_DESC -> IconLoader.setIcon(sortingPanel, R.drawable.ic_icon_coin_gr_down, sortIcon)
                    SortType.SORT_CHF_100_ASC -> IconLoader.setIcon(sortingPanel, R.drawable.ic_icon_coin_gr_up, sortIcon)
                    else -> IconLoader.setIcon(sortingPanel, R.drawable.ic_icon_coin_gr_up, sortIcon)
                }
            }

        }

        // Listeners are reassigned on every setup call, replacing the earlier ones.
        sortingPanel.sortGroups.forEach { group ->
            // Every group tells the panel that it was tapped.
            group.setOnClickListener(FragmentActionClickListener(4, sortingPanel, group))
        }

        doneButton.setOnClickRunnable {
            showResults()
        }
        // Visibility is computed once, from the list's emptiness at setup time.
        clearButton.setVisibleOrGone(activeFilterValues.isEmpty())

        // Any exception here is swallowed, leaving the frame unclipped but the panel usable.
        try {
            filterFrame.outlineProvider = RoundedOutlineProvider()
            filterFrame.clipToOutline = true

        } catch (e: Exception) {}
    }

    private val filterFrame: FrameLayout
    private val filterRecycler: RecyclerView
    private val doneButton: View
    /**
     * Public so callers can change its visibility after setup.
     */
    val clearButton: View
    /**
     * Stays null until setup first runs.
     */
    var adapter: FilterAdapter? = null
    private val sortingPanel: SortingPanelView
}

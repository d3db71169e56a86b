package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.utils.SortType

class SortingPanelView : FrameLayout {
	companion object {
		const val NO_STATE = 0
	}
	
	// Creator constructor
	constructor(
		context: Context,
		attrs: AttributeSet?
	) : this(context, attrs, NO_STATE)
	
	interface SortingInterface {
		fun onSortSelected(type: SortType)
	}
	
	// Master constructor
	constructor(
		context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int
	) : super(context, attrs, defStyleAttr)
	
	// The layout has to be inflated before the views below are looked up
	init {
		UiHelper.inflateInto(this, R.layout.sorting_view)
	}
	
	// Helper Variables
	private lateinit var sortingHandler: SortingInterface
	/**
	 * Every group must have an ImageView as child 0 and a TextView as child 1, or refreshSortIcons
	 * throws ClassCastException.
	 */
	private val sortGroups: List<ViewGroup>
	
	init {
		// Runs after inflation. Each id must exist in sorting_view, since a missing view fails at
		// construction.
		val relevance: ViewGroup = findViewById(R.id.sorting_relevance_container)
		val popular: ViewGroup = findViewById(R.id.sorting_popular_container)
		val new: ViewGroup = findViewById(R.id.sorting_new_container)
		val byPrice: ViewGroup = findViewById(R.id.sorting_chf_container)
		val byPrice100: ViewGroup = findViewById(R.id.sorting_chf100_container)
		val byCo2: ViewGroup = findViewById(R.id.sorting_co2_container)
		sortGroups = listOf(relevance, popular, new, byPrice, byPrice100, byCo2)
	}
	
	private var sortType: SortType = SortType.SORT_POPULAR
	
	/**
	 * Resets every group to the inactive look: grey text, regular font and the "off" icon. A group
	 * whose tag matches no branch keeps its current icon.
	 */
	fun refreshSortIcons() {
		for (group in sortGroups) {
			val icon: ImageView = group.getChildAt(0) as ImageView
			val text: TextView = group.getChildAt(1) as TextView
			text.setTextColor(ContextCompat.getColor(context, R.color.gray_disabled))
			text.typeface = ResourcesCompat.getFont(context, R.font.alata_regular)
			when {
				group.tag == "sort_relevant" -> { icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_sort_relevancy_off)) }
				group.tag == "sort_popular" -> { icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_favourites_gray)) }
				group.tag == "sort_new" -> { icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_calendar_gray)) }
				group.tag == "sort_co2" -> { icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_co2_gray)) }
				group.tag == "sort_chf" -> { icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_coin_up_gray)) }
				group.tag == "sort_chf100" -> { icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_icon_coin_gr_up_gray)) }
			}
		}
	}
	
	/**
	 * Must be called before anything reads sortingHandler, or the lateinit access throws.
	 */
	fun setSortingHandler(sortingInterface: SortingInterface) {
		sortingHandler = sortingInterface
	}
}

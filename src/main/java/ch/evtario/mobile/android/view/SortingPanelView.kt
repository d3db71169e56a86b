/*
 * A panel of six sort options, each a tagged ViewGroup with an icon at child 0 and a label at
 * child 1. A tap goes through onSortGroupClicked. It first resets every group to grey through
 * refreshSortIcons, then highlights the tapped group in orange. It stores the matching SortType in
 * sortType and reports it to the handler set by setSortingHandler. The two price groups read the
 * stored sortType to switch between ascending and descending on repeated taps, so sortType is
 * state carried from one tap to the next.
 */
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
import ch.evtario.mobile.android.utils.SortType.SORT_CHF_100_ASC
import ch.evtario.mobile.android.utils.SortType.SORT_CHF_100_DESC
import ch.evtario.mobile.android.utils.SortType.SORT_CHF_ASC
import ch.evtario.mobile.android.utils.SortType.SORT_CHF_DESC
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import ahoy.ViewUtils
import images.IconLoader

class SortingPanelView : FrameLayout {
	companion object {
		const val NO_STATE = 0
	}
	
	// Creator constructor
	constructor(
		context: Context,
		attrs: AttributeSet?
	) : this(context, attrs, NO_STATE)
	
	/**
	 * Receives the chosen sort. The panel itself always passes a non-null type.
	 */
	interface SortingInterface {
		fun onSortSelected(type: SortType?)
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
	var sortingHandler: SortingInterface? = null
		private set
	/**
	 * Filled once in init. refreshSortIcons walks this list, so a group left out of it is never
	 * reset to grey.
	 */
	val sortGroups: List<ViewGroup>
	
	init {
		val relevance: ViewGroup = findViewById(R.id.sorting_relevance_container)
		val popular: ViewGroup = findViewById(R.id.sorting_popular_container)
		val new: ViewGroup = findViewById(R.id.sorting_new_container)
		val byPrice: ViewGroup = findViewById(R.id.sorting_chf_container)
		val byPrice100: ViewGroup = findViewById(R.id.sorting_chf100_container)
		val byCo2: ViewGroup = findViewById(R.id.sorting_co2_container)
		sortGroups = listOf(relevance, popular, new, byPrice, byPrice100, byCo2)
	}
	
	/**
	 * Starts as SORT_POPULAR, but nothing here highlights the popular group until it is tapped.
	 */
	var sortType: SortType = SortType.SORT_POPULAR
	
	/**
	 * Sets every group's label to the disabled grey and its icon to the grey version matching its
	 * tag. A group with an unknown tag keeps its icon but still gets grey text. Child 0 must be an
	 * ImageView and child 1 a TextView, or the casts throw ClassCastException.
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
	 * Until this is called, a tapped group changes its look but tells no handler.
	 */
	fun setSortingHandler(sortingInterface: SortingInterface) {
		sortingHandler = sortingInterface
	}

	/** Highlights the tapped sort [linearLayout] and tells the handler the sort it stands for. */
	fun onSortGroupClicked(linearLayout: ViewGroup) {
		val sortingPanel = this
		sortingPanel.refreshSortIcons()
		// isClicked is always true here, so every branch below notifies the handler when one is
		// set.
		val isClicked = true
		val image = linearLayout.getChildAt(0) as ImageView
		val text = linearLayout.getChildAt(1) as TextView
		text.setTextColor(
			ContextCompat.getColor(
				sortingPanel.context,
				R.color.global_orange,
			),
		)
		val typeface = ResourcesCompat.getFont(
			sortingPanel.context,
			R.font.alata_regular,
		)
		// This is the same font as the reset state, so only the colour marks the selected group.
		text.typeface = typeface
		// Groups are matched by tag string. These tags must equal the ones refreshSortIcons
		// checks, or a group is highlighted but never reset.
		when {
			// SORT_RELEVANT
			linearLayout.tag == "sort_relevant" -> {
				ViewUtils.pulseImage(image)
				sortingPanel.sortType = SortType.SORT_RELEVANT
				if (isClicked) {
					sortingPanel.sortingHandler?.onSortSelected(SortType.SORT_RELEVANT)
				}
				IconLoader.setIcon(
					sortingPanel,
					R.drawable.icon_sort_relevancy_on,
					image,
				)
			}
			// SORT_POPULAR
			linearLayout.tag == "sort_popular" -> {
				ViewUtils.pulseImage(image)
				sortingPanel.sortType = SortType.SORT_POPULAR
				if (isClicked) {
					sortingPanel.sortingHandler?.onSortSelected(SortType.SORT_POPULAR)
				}
				IconLoader.setIcon(
					sortingPanel,
					R.drawable.ic_icon_favourites,
					image,
				)
			}
			// SORT_NEW
			linearLayout.tag == "sort_new" -> {
				ViewUtils.pulseImage(image)
				sortingPanel.sortType = SortType.SORT_NEW
				if (isClicked) {
					sortingPanel.sortingHandler?.onSortSelected(SortType.SORT_NEW)
				}
				IconLoader.setIcon(
					sortingPanel,
					R.drawable.ic_icon_calendar,
					image,
				)
			}
			// SORT_CO2_ASC
			linearLayout.tag == "sort_co2" -> {
				ViewUtils.pulseImage(image)
				sortingPanel.sortType = SortType.SORT_CO2_ASC
				if (isClicked) {
					sortingPanel.sortingHandler?.onSortSelected(SortType.SORT_CO2_ASC)
				}
				IconLoader.setIcon(
					sortingPanel,
					R.drawable.ic_icon_co2,
					image,
				)
			}
			// 1 - SORT_CHF_ASC
			// 2 - SORT_CHF_DESC
			linearLayout.tag == "sort_chf" -> {
				// Plays the RotateIn animation once, over 500 ms.
				YoYo.with(Techniques.RotateIn).duration(500).repeat(0).playOn(image)
				// From SORT_CHF_DESC this goes to ascending, from SORT_CHF_ASC to descending, and
				// from any other sort to ascending. Example: tapping popular, then price three
				// times, gives SORT_CHF_ASC, SORT_CHF_DESC, SORT_CHF_ASC.
				when (sortingPanel.sortType) {
					SORT_CHF_DESC -> {
						// SORT_CHF_ASC
						sortingPanel.sortType = SORT_CHF_ASC
						// Reads back the value just stored, so the handler receives the new sort.
						val sortType = sortingPanel.sortType
						if (isClicked) {
							sortingPanel.sortingHandler?.onSortSelected(sortType)
						}
						IconLoader.setIcon(
							sortingPanel,
							R.drawable.ic_coin_gr_up_orange_svg,
							image,
						)
					}

					SORT_CHF_ASC -> {
						// SORT_CHF_DESC
						sortingPanel.sortType = SORT_CHF_DESC
						val sortType = sortingPanel.sortType
						if (isClicked) {
							sortingPanel.sortingHandler?.onSortSelected(sortType)
						}
						IconLoader.setIcon(
							sortingPanel,
							R.drawable.ic_icon_coin_down,
							image,
						)
					}

					else -> {
						// SORT_CHF_ASC initial
						if (isClicked) {
							// Here the handler is called before sortType changes. A handler that
							// reads sortType during the call still sees the previous sort.
							sortingPanel.sortingHandler?.onSortSelected(SORT_CHF_ASC)
						}
						sortingPanel.sortType = SORT_CHF_ASC
						IconLoader.setIcon(
							sortingPanel,
							R.drawable.ic_coin_gr_up_orange_svg,
							image,
						)
					}
				}
			}

			linearLayout.tag == "sort_chf100" -> {
				// Rotate Animation
				YoYo.with(Techniques.RotateIn).duration(500).repeat(0).playOn(image)
				// From SORT_CHF_100_ASC this goes to SORT_CHF_100_DESC. Every other state,
				// including SORT_CHF_100_DESC and SORT_CHF_DESC, leads to SORT_CHF_100_ASC.
				// Example: three taps on this group give ascending, descending, ascending.
				when (sortingPanel.sortType) {
					// Gives the same result as the else branch below.
					SORT_CHF_DESC -> {
						// 1	SORT_CHF_100_ASC
						if (isClicked) {
							// In every branch of this group, the handler is told before sortType
							// is updated, unlike most branches of the price group above.
							sortingPanel.sortingHandler?.onSortSelected(
								SORT_CHF_100_ASC,
							)
						}
						sortingPanel.sortType = SORT_CHF_100_ASC
						IconLoader.setIcon(
							sortingPanel,
							R.drawable.ic_icon_coin_gr_up,
							image,
						)
					}

					SORT_CHF_100_ASC -> {
						if (isClicked) {
							sortingPanel.sortingHandler?.onSortSelected(
								SORT_CHF_100_DESC,
							)
						}
						// 2	SORT_CHF_100_DESC
						sortingPanel.sortType = SORT_CHF_100_DESC
						IconLoader.setIcon(
							sortingPanel,
							R.drawable.ic_icon_coin_gr_down,
							image,
						)
					}

					else -> {
						// SORT_CHF_100_ASC initial
						if (isClicked) {
							sortingPanel.sortingHandler?.onSortSelected(
								SORT_CHF_100_ASC,
							)
						}
						sortingPanel.sortType = SORT_CHF_100_ASC
						IconLoader.setIcon(
							sortingPanel,
							R.drawable.ic_icon_coin_gr_up,
							image,
						)
					}
				}
			}
		}
	}
}

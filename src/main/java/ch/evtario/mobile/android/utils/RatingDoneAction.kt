/*
 * Submits the selected ratings for one item, unless none are selected or any Float rating is zero.
 * In those cases it only refreshes adapter.
 */
package ch.evtario.mobile.android.utils

import ch.evtario.mobile.android.api.UserRatingData

class RatingDoneAction(private val adapter: UserRatingAdapter, private val ratingByOrderAdapter: RatingByOrderAdapter, private val curItem: Pair<String,List<UserRatingData>>) : () -> Unit
{
    override fun invoke() {

        val ratings = adapter.selectedRatings
        if (ratings.isEmpty())
        {
            adapter.refresh()
            return
        }

        if (ratings.any { it.second is Float && it.second == 0f})
        {
            adapter.refresh()
            return
        }

        ratingByOrderAdapter.doneAction(ratings)

        // Removal relies on Pair equality with curItem. When no items remain, finishAction runs
        // before the final refresh.
        ratingByOrderAdapter.ratings.remove(curItem)
        if (ratingByOrderAdapter.ratings.isEmpty()) {
            ratingByOrderAdapter.finishAction()
        }

        ratingByOrderAdapter.refresh()
    }

}

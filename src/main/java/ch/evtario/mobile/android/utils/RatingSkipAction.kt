package ch.evtario.mobile.android.utils

import ch.evtario.mobile.android.api.UserRatingData

class RatingSkipAction(private val ratingByOrderAdapter: RatingByOrderAdapter, private val curItem: Pair<String,List<UserRatingData>>) : () -> Unit
{
    override fun invoke() {
        // Remove and refresh before reporting the skip. skipAction receives the ids of the
        // ratings in this item that have one.
        ratingByOrderAdapter.ratings.remove(curItem)
        if (ratingByOrderAdapter.ratings.isEmpty()) {
            ratingByOrderAdapter.finishAction()
        }

        ratingByOrderAdapter.refresh()
        ratingByOrderAdapter.skipAction.invoke(curItem.second.mapNotNull { it.getId() })
    }

}

/*
 * Stores each rating change in the adapter's selectedRatings, replacing the item's previous
 * non-String entry. For example, two changes on item 7 leave one (7, rating) pair. When the id is
 * null nothing is replaced, and the pair is added under -1.
 */
package ch.evtario.mobile.android.utils

import android.widget.RatingBar
import ch.evtario.mobile.android.api.UserRatingData

/** This listener is assigned to a RatingBar. It stores the user rating. */
class UserRatingChangeListener(
    private val adapter: UserRatingAdapter,
    private val userRating: UserRatingData,
) : RatingBar.OnRatingBarChangeListener {
    override fun onRatingChanged(
        ratingBar: RatingBar?,
        rating: Float,
        fromUser: Boolean,
    ) {
        val id = userRating.getId()
        val oldPair: Pair<Long, Any?>? = adapter.selectedRatings.find {
            (id != null) && (it.first == id) && (it.second is String == false)
        }
        oldPair?.let { adapter.selectedRatings.remove(it) }
        adapter.selectedRatings.add(Pair(userRating.getId() ?: -1L, rating))
    }
}

/*
 * A frame view hosting a recycler for user ratings grouped in pairs, each pair holding a string
 * and its list of rating entries.
 */
package ch.evtario.mobile.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.api.UserRatingData
import ch.evtario.mobile.android.utils.RatingByOrderAdapter
import kotlin.Pair

class UserRatingView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    // The layout has to be inflated before the child views below are looked up
    init {
        UiHelper.inflateInto(this, R.layout.user_rating_view)
    }

    var ratings: List<Pair<String, List<UserRatingData>>> = emptyList()
    val ratingsRecycler: RecyclerView = findViewById(R.id.all_user_ratings_recycler)
    /**
     * Starts null, and ratings starts empty; this class never binds either to ratingsRecycler, so
     * whoever sets them must also attach the adapter.
     */
    var ratingsAdapter: RatingByOrderAdapter? = null
}

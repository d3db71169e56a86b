package ch.evtario.mobile.android.activities

import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.api.UserRatingSubmitBody
import ch.evtario.mobile.android.utils.RatingByOrderAdapter
import ch.evtario.mobile.android.view.UserRatingView
import kotlinx.coroutines.launch

/**
 * Asks for the ratings that the shop still waits for (its pending ratings of the user's delivered
 * orders) in a [UserRatingView] over the screen, one card an order: done submits the row's stars
 * and comments (postFeedback), skip dismisses its ratings (postDismiss); the view goes with the
 * last card. Nothing shows when none is pending.
 */
suspend fun MainActivity.checkRatingRequests() {
    val pending = mainActivityViewModel.profileRepository.getRatings().getUserRatings().orEmpty().filterNotNull()
    if (pending.isEmpty()) return
    val view = UserRatingView(this, null, 0)
    view.ratings = pending.groupBy { it.getOrderNumber().orEmpty() }.toList()
    val send: (suspend () -> Unit) -> Unit = { lifecycleScope.launch(AppScope.exceptionHandler) { it() } }
    view.ratingsAdapter = RatingByOrderAdapter(
        { ratings -> send { postFeedback(mainActivityViewModel, ratingBodies(ratings)) } },
        { ids -> send { postDismiss(mainActivityViewModel, ids.map { id -> UserRatingSubmitBody().apply { setId(id); setDismiss(true) } }) } },
        { (view.parent as? ViewGroup)?.removeView(view) },
    ).apply { ratings = view.ratings.toMutableList() }
    view.ratingsRecycler.adapter = view.ratingsAdapter
    addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
}

/** One body a rated item: its stars (a Float) as the score and its comment (a String). */
private fun ratingBodies(ratings: List<Pair<Long, Any?>>): List<UserRatingSubmitBody> =
    ratings.groupBy { it.first }.map { (id, values) ->
        UserRatingSubmitBody().apply {
            setId(id)
            setScore(values.firstNotNullOfOrNull { it.second as? Float }?.toInt())
            setComments(values.firstNotNullOfOrNull { it.second as? String })
        }
    }

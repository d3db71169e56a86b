/*
 * Starts a rating-request check on each true emission; false emissions are ignored.
 */
package ch.evtario.mobile.android.activities

import kotlinx.coroutines.flow.FlowCollector

class RatingsPushCollector(private val activity: MainActivity) : FlowCollector<Boolean> {

    override suspend fun emit(reload: Boolean) {
        if (reload) activity.checkRatingRequests()
    }
}

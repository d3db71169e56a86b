/*
 * Submits the given user ratings through the profile repository, wrapped in a container built with
 * a named argument.
 */
package ch.evtario.mobile.android.activities

import ch.evtario.mobile.android.api.UserRatingSubmitBody
import ch.evtario.mobile.android.api.UserRatingSubmitContainer

suspend fun postFeedback(
    model: MainActivityViewModel,
    userResponse: List<UserRatingSubmitBody>,
) {
    val userRatingSubmitContainer =
        UserRatingSubmitContainer(
            userRatings = userResponse,
        )
    model.profileRepository.submitUserRatings(userRatingSubmitContainer)
}

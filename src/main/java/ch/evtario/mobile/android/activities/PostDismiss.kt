/*
 * Wraps the user's rating responses in a container and submits them through the profile
 * repository.
 */
package ch.evtario.mobile.android.activities

import ch.evtario.mobile.android.api.UserRatingSubmitBody
import ch.evtario.mobile.android.api.UserRatingSubmitContainer

suspend fun postDismiss(
    model: MainActivityViewModel,
    userResponse: List<UserRatingSubmitBody>,
) {
    val userRatingSubmitContainer = UserRatingSubmitContainer(userResponse)
    model.profileRepository.submitUserRatings(userRatingSubmitContainer)
}

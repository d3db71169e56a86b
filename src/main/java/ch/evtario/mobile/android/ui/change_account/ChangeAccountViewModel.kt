/*
 * Sends the edited profile held in profileDetails to ProfileRepository and reports progress
 * through the inherited events stream: first a loading state, then a done state, or a failure that
 * carries the exception when UpdateProfileNotValidException is thrown.
 */
package ch.evtario.mobile.android.ui.change_account

import android.app.Application
import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.api.ProfileDetails
import ch.evtario.mobile.android.ui.profile.ProfileRepository
import ch.evtario.mobile.android.ui.profile.UpdateProfileNotValidException
import ch.evtario.mobile.android.state.LoadingState
import kotlinx.coroutines.launch

class ChangeAccountViewModel(
    application: Application,
    val profileRepository: ProfileRepository
) : BaseFragmentViewModel(application) {
    val profileDetails: ProfileDetails = ProfileDetails()

    fun updateProfile() {
        events.postValue(LoadingState.Loading2)
        // Any update still running is cancelled first, so job only ever refers to the most recent
        // launch.
        job?.cancel()
        job = scope.launch {
            try {
                profileRepository.updateProfileInfo(profileDetails)
                events.value = LoadingState.DoneState()
            } catch (e: UpdateProfileNotValidException) {
                events.value = LoadingState.Failure(e)
            }
        }
    }
}

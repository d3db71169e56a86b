/*
 * Signs a user in with email and password through the authentication manager and reports the
 * outcome on events. It also relays the manager's restarting flow as recreation events. Both
 * functions replace the same job, so a call to login stops an earlier recreationRequest from
 * collecting, and the reverse holds too.
 */
package ch.evtario.mobile.android.authentication.viewmodel

import android.app.Application

import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.authentication.utils.AuthenticationManager

import ch.evtario.mobile.android.state.LoadingState

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class LoginViewModel(
    val authenticationManager: AuthenticationManager,
    private val application: Application
) :
    BaseFragmentViewModel(application) {

    fun login(email: String, password: String) {
        events.postValue(LoadingState.Loading())
        job?.cancel()
        job = scope.launch {
            try {
                val tokenData = authenticationManager.login(email, password)
                // A call that returns an empty token without throwing still counts as a failed
                // login, with a generic message.
                if (tokenData.getToken() != "") {
                    events.postValue(LoadingState.DoneState())
                } else {
                    events.postValue(LoadingState.Failure(Exception(application.getString(R.string.common_login_error))))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                events.postValue(LoadingState.Failure(e))
            }
        }
    }

    fun recreationRequest() {
        job?.cancel()
        job = scope.launch {
            // This collection keeps going until the job is cancelled or the flow completes.
            authenticationManager.restarting.collect(RecreationFlowCollector(this@LoginViewModel))
        }
    }

}

package ch.evtario.mobile.android.authentication.viewmodel

import android.app.Application

import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.authentication.utils.AuthenticationManager

import state.LoadingState

import kotlinx.coroutines.launch

class LoginViewModel(
    val authenticationManager: AuthenticationManager,
    private val application: Application
) :
    BaseFragmentViewModel(application) {

    fun login(email: String, password: String) {
        n_2.d(events)
        job?.cancel()
        // Shares the job with recreationRequest, so a login cancels an active recreation
        // collection and the reverse.
        job = scope.launch {
            try {
                val tokenData = authenticationManager.login(email, password)
                // An empty token counts as a failed login even though no exception was thrown.
                if (tokenData.token != "") {
                    events.k(LoadingState.DoneState())
                } else {
                    events.k(LoadingState.Failure(Exception(application.getString(R.string.common_login_error))))
                }
            } catch (e: Exception) {
                // Passed through as is, unlike checkout, which rewraps errors.
                events.k(LoadingState.Failure(e))
            }
        }
    }

    fun recreationRequest() {
        job?.cancel()
        job = scope.launch {
            authenticationManager.restarting.collect(RecreationFlowCollector(this@LoginViewModel))
        }
    }

}

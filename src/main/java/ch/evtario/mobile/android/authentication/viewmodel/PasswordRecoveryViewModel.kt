package ch.evtario.mobile.android.authentication.viewmodel

import android.app.Application
import android.support.v4.media.b_2

import androidx.navigation.n_2

import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.EvtarioApp
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.RecoverSpreeUser
import ch.evtario.mobile.android.api.UserRecoverBody
import ch.evtario.mobile.android.authentication.utils.AuthenticationManager
import ch.evtario.mobile.android.logic.api.exceptions.EvtarioServerException

import state.LoadingState

import kotlinx.coroutines.launch

class PasswordRecoveryViewModel(val authenticationManager: AuthenticationManager, application: Application) :
    BaseFragmentViewModel(application) {

    /**
     * A newer request cancels the one still running.
     */
    fun recoverPassword(email: String) {
        n_2.d(events)
        job?.cancel()
        job = scope.launch {
            // The email is wrapped in the nested user body before sending.
            val recoverPasswordData = authenticationManager.getApiProvider()
                .getLoginSignupApi().recoverPasswordAsync(UserRecoverBody().apply { user = RecoverSpreeUser(email) }).await()
            // Null counts as failure; every failure shows the same no-email message, whatever the
            // server's reason.
            if (recoverPasswordData.getSuccess() == true) {
                b_2.d(events)
            } else {
                events.k(LoadingState.Failure(EvtarioServerException(getApplication<EvtarioApp>().getString(
                    R.string.common_password_recovery_password_no_email))))
            }
        }
    }

}

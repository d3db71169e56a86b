/*
 * Asks the server to send a password recovery for an email address and reports the outcome on
 * events. A call to recoverPassword cancels the request still in flight, so only the latest one
 * posts its state. Any failure is reported with the same no-email message, whatever its cause.
 */
package ch.evtario.mobile.android.authentication.viewmodel

import ch.evtario.mobile.android.EvtarioApp

import android.app.Application


import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.RecoverSpreeUser
import ch.evtario.mobile.android.api.UserRecoverBody
import ch.evtario.mobile.android.authentication.utils.AuthenticationManager
import ch.evtario.mobile.android.logic.api.exceptions.EvtarioServerException

import ch.evtario.mobile.android.state.LoadingState

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class PasswordRecoveryViewModel(val authenticationManager: AuthenticationManager, application: Application) :
    BaseFragmentViewModel(application) {

    fun recoverPassword(email: String) {
        events.postValue(LoadingState.Loading())
        job?.cancel()
        job = scope.launch {
            // Errors other than cancellation become null, so a network error reaches the same
            // branch as an unsuccessful response.
            val recoverPasswordData = try {
                authenticationManager.apiProvider
                    .loginSignupApi.recoverPasswordAsync(UserRecoverBody().apply { user = RecoverSpreeUser(email) }).await()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            // Both a false and a null success value fall through to the failure branch.
            if (recoverPasswordData?.success == true) {
                events.postValue(LoadingState.DoneState())
            } else {
                events.postValue(LoadingState.Failure(EvtarioServerException(getApplication<EvtarioApp>().getString(
                    R.string.common_password_recovery_password_no_email))))
            }
        }
    }

}

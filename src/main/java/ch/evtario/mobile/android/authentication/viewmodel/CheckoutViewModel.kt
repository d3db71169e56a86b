package ch.evtario.mobile.android.authentication.viewmodel

import android.app.Application
import android.support.v4.media.b_2

import androidx.navigation.n_2

import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.EvtarioApp
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.RegisterSpreeUser
import ch.evtario.mobile.android.authentication.utils.AuthenticationManager
import ch.evtario.mobile.android.logic.api.exceptions.EvtarioServerException

import state.LoadingState

import kotlin.collections.z_2

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * Each action cancels the previous job before starting a new one, so only the latest request in
 * this view model can post events.
 */
class CheckoutViewModel(val authenticationManager: AuthenticationManager, application: Application) :
    BaseFragmentViewModel(application) {

    val phoneValidity = MutableSharedFlow<Boolean?>()

    fun finishRegistration(body: RegisterSpreeUser) {
        n_2.d(events)
        job?.cancel()
        job = scope.launch {
            try {
                authenticationManager.register(body)
                events.k(LoadingState.Registered())
            } catch (e: Exception) {
                // 422: the server rejected the registration data and sends its own error messages
                if (e is HttpException && e.code() == 422) {
                    // If the 422 carries no response, this stays null and the failure carries a
                    // null message.
                    val errorResponse =
                        e.response()?.let { authenticationManager.getApiProvider().parseServerError(it) }
                    events.k(LoadingState.Failure(
                        EvtarioServerException(
                            errorResponse?.getFriendlyErrors()?.let { z_2.x(it) }
                        )
                    ))
                } else {
                    // Only the localized message is kept; the original exception type and cause
                    // are dropped.
                    events.k(LoadingState.Failure(Exception(e.localizedMessage)))
                }
            }
        }
    }

    fun validatePhoneNumber(phone: String) {
        n_2.d(events)
        job?.cancel()
        job = scope.launch {
            val responses = authenticationManager.getApiProvider()
                .getLoginSignupApi().validatePhoneNumberAsync(phone).await()
            // A null flag counts as "cannot sign up", the same as false.
            if (responses.getCanSignUp() == true) {
                // Sign-up is allowed only when no error comes with it; an error still marks the
                // number invalid.
                if (responses.getError() == null) {
                    // With no replay, this value is lost if nothing is collecting at this moment.
                    phoneValidity.emit(true)
                    b_2.d(events)
                } else {
                    phoneValidity.emit(false)
                    events.k(LoadingState.Failure(
                        EvtarioServerException(
                            getApplication<EvtarioApp>().getString(
                                if (responses.getError() != "invalid_phone_number")
                                    R.string.phone_number_cannot_be_used
                                else
                                    R.string.invalid_phone_number
                            )
                        )
                    ))
                }
            } else {
                phoneValidity.emit(false)
                events.k(LoadingState.Failure(
                    EvtarioServerException(
                        getApplication<EvtarioApp>().getString(
                            if (responses.getError() != "invalid_phone_number")
                                R.string.phone_number_cannot_be_used
                            else
                                R.string.invalid_phone_number
                        )
                    )
                ))
            }
        }
    }

}

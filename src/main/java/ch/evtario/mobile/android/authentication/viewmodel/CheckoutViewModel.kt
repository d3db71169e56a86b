/*
 * Runs the checkout sign-up steps: it checks a phone number with the server, then registers the
 * user through the authentication manager. Each action first posts Loading to events, then cancels
 * the job the model was running and launches a new coroutine in its place. Because of that, only
 * the most recent request in this model gets to report a result. Phone checks report to both
 * events and phoneValidity, while registration ends in Registered or a Failure.
 */
package ch.evtario.mobile.android.authentication.viewmodel

import ch.evtario.mobile.android.EvtarioApp

import android.app.Application


import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.RegisterSpreeUser
import ch.evtario.mobile.android.authentication.utils.AuthenticationManager
import ch.evtario.mobile.android.logic.api.exceptions.EvtarioServerException

import ch.evtario.mobile.android.state.LoadingState

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import retrofit2.HttpException

class CheckoutViewModel(val authenticationManager: AuthenticationManager, application: Application) :
    BaseFragmentViewModel(application) {

    /**
     * Built with no replay, so a collector that subscribes after an emit misses that result. This
     * class only ever emits true after a passing check and false otherwise.
     */
    val phoneValidity = MutableSharedFlow<Boolean?>()

    fun finishRegistration(body: RegisterSpreeUser) {
        events.postValue(LoadingState.Loading())
        // Cancelling here stops a pending phone check from posting its result after registration
        // has started.
        job?.cancel()
        job = scope.launch {
            try {
                authenticationManager.register(body)
                events.postValue(LoadingState.Registered())
            } catch (e: Exception) {
                // Rethrown so that cancelling the job through a newer call is not shown to the
                // user as a failed registration.
                if (e is CancellationException) throw e
                // 422: the server rejected the registration data and sends its own error messages
                if (e is HttpException && e.code() == 422) {
                    // If the response or its parsed body is null, the exception message becomes
                    // null. Otherwise the friendly errors are joined with ", ", so ["a", "b"]
                    // gives "a, b".
                    val errorResponse =
                        e.response()?.let { authenticationManager.apiProvider.parseServerError(it) }
                    events.postValue(LoadingState.Failure(
                        EvtarioServerException(
                            errorResponse?.friendlyErrors?.joinToString()
                        )
                    ))
                } else {
                    // Network failures and non-422 HTTP errors keep only their localized message
                    // text.
                    events.postValue(LoadingState.Failure(Exception(e.localizedMessage)))
                }
            }
        }
    }

    fun validatePhoneNumber(phone: String) {
        events.postValue(LoadingState.Loading())
        job?.cancel()
        job = scope.launch {
            val responses = try {
                authenticationManager.apiProvider
                    .loginSignupApi.validatePhoneNumberAsync(phone).await()
            } catch (e: Exception) {
                // Cancellation propagates and emits nothing, so phoneValidity keeps no result for
                // a superseded check.
                if (e is CancellationException) throw e
                phoneValidity.emit(false)
                events.postValue(LoadingState.Failure(Exception(e.localizedMessage)))
                return@launch
            }
            // A number is valid only when canSignUp is true and error is null. A null canSignUp
            // counts as a refusal.
            if (responses.canSignUp == true) {
                if (responses.error == null) {
                    phoneValidity.emit(true)
                    events.postValue(LoadingState.DoneState())
                } else {
                    phoneValidity.emit(false)
                    events.postValue(LoadingState.Failure(
                        EvtarioServerException(
                            getApplication<EvtarioApp>().getString(
                                if (responses.error != "invalid_phone_number")
                                    R.string.phone_number_cannot_be_used
                                else
                                    R.string.invalid_phone_number
                            )
                        )
                    ))
                }
            } else {
                // Here error may be null, and that case also maps to the cannot-be-used text.
                phoneValidity.emit(false)
                events.postValue(LoadingState.Failure(
                    EvtarioServerException(
                        getApplication<EvtarioApp>().getString(
                            if (responses.error != "invalid_phone_number")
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

/*
 * Handles uncaught coroutine exceptions for a ChangeAddressViewModel. An exception with no message
 * sets the address-already-exists preference flag to true, and any other exception is posted to
 * the model's events as a Failure state.
 */
package ch.evtario.mobile.android.ui.change_address

import ch.evtario.mobile.android.state.LoadingState
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ExceptionHandler(private val model: ChangeAddressViewModel) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (exception.message == null) model.flowSharedPreferences.getBoolean("address already exists error", false).set(true)
        else model.events.postValue(LoadingState.Failure(exception))
    }
}

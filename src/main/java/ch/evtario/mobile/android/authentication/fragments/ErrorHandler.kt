/*
 * Acts as a coroutine exception handler: an exception that escapes a coroutine whose context holds
 * this element is printed to the log, then recorded in Crashlytics.
 */
package ch.evtario.mobile.android.authentication.fragments

import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Prints and reports exceptions that escape a coroutine.
 */
class ErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    /**
     * The context argument is ignored, so every exception gets the same handling.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}

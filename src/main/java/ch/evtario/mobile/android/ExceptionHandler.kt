/*
 * Coroutine exception handler placed in a context under the key it is given. Coroutines find it as
 * their handler only when that key is CoroutineExceptionHandler.Key.
 */
package ch.evtario.mobile.android

import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

// Prints uncaught coroutine exceptions and hands them to the crash reporter.
class ExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The stack trace is printed before the exception goes to Crashlytics.
        exception.printStackTrace()
        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}

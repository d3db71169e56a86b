/*
 * A coroutine exception handler that just prints each uncaught exception's stack trace, registered
 * under whatever context key the caller passes.
 */
package ch.evtario.mobile.android.ui.discovery

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class DiscoveryOrdersExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}

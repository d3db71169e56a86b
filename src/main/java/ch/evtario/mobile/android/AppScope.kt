package ch.evtario.mobile.android

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

/**
 * The app's coroutine error handling, shared by every screen and repository: a failed coroutine is
 * logged and reported instead of crashing the app. AppScope is itself that handler as a context.
 */
object AppScope : CoroutineContext by ExceptionHandler(CoroutineExceptionHandler) {
    val exceptionHandler: CoroutineExceptionHandler = ExceptionHandler(CoroutineExceptionHandler)
    val uiContext: CoroutineContext = Dispatchers.Main + exceptionHandler
    val coroutineContext: CoroutineContext = exceptionHandler
}

val coroutineExceptionHandler: CoroutineExceptionHandler get() = AppScope.exceptionHandler

val exceptionHandler: CoroutineExceptionHandler get() = AppScope.exceptionHandler

val appCoroutineContext: CoroutineContext get() = AppScope.exceptionHandler

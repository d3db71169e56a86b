/*
 * Sends a show or hide progress flag to the main view model's progressFlow.
 */
package ch.evtario.mobile.android

suspend fun BaseFragment<*>.emitShowProgress(value: Boolean) =
    mainViewModel.progressFlow.emit(value)

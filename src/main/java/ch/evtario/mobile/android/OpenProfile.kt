/*
 * Sends the "open_profile" route to the main view model's navigation flow.
 */
package ch.evtario.mobile.android

suspend fun BaseFragment<*>.emitOpenProfile() =
    mainViewModel.navigationFlow.emit("open_profile")

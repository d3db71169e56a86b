/*
 * Sends the "open_all_categories" route to the main view model's navigation flow.
 */
package ch.evtario.mobile.android

suspend fun BaseFragment<*>.emitOpenAllCategories() =
    mainViewModel.navigationFlow.emit("open_all_categories")

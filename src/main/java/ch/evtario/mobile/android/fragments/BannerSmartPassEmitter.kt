/*
 * Requests navigation by emitting a fixed route string on the main view model's shared navigation
 * events.
 */
package ch.evtario.mobile.android.fragments

suspend fun CartFragment.emitOpenSmartPass() {
    mainViewModel().navigationEvents.emit("open_smart_pass_fragment")
}

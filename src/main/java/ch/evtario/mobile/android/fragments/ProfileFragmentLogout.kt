/*
 * Signals logout by emitting logout_requested on the main activity view model's navigation events.
 */
package ch.evtario.mobile.android.fragments

internal suspend fun ProfileFragment.emitLogoutRequest() {
    getMainActivityViewModel().navigationEvents.emit("logout_requested")
}

/*
 * Asks for login by emitting "login_request" through baseViewModel.requests.
 */
package ch.evtario.mobile.android.ui.discovery

internal suspend fun DiscoveryFragment.loginRequest() {
    baseViewModel.requests.emit("login_request")
}

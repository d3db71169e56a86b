/*
 * Asks for the login screen by emitting a "login_request" navigation event on the main view model.
 */
package ch.evtario.mobile.android.fragments

suspend fun CartFragment.requestLogin() {
    mainViewModel().navigationEvents.emit("login_request")
}

/*
 * Emits the smart pass fragment key on the main activity's shared navigation events.
 */
package ch.evtario.mobile.android.ui

suspend fun ChangeZoneDialog.openEvtarioPass() {
	val mainViewModel = mainActivityViewModel.value
	mainViewModel.navigationEvents.emit("open_smart_pass_fragment")
}

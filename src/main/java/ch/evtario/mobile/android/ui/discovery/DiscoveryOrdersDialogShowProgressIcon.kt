/*
 * Emits true on the shared progress flow to show the progress indicator.
 */
package ch.evtario.mobile.android.ui.discovery

suspend fun DiscoveryOrdersDialog.showProgressIcon() = mainActivityViewModel.progressFlow.emit(true)

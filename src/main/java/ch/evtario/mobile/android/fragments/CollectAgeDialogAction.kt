/*
 * Emits a lambda wrapping againAction on askAgeFlow, so the action runs only when some collector
 * invokes it.
 */
package ch.evtario.mobile.android.fragments

internal suspend fun CartFragment.emitAgeDialogAction(againAction: () -> Unit) {
    mainViewModel().askAgeFlow.emit {
        againAction()
    }
}

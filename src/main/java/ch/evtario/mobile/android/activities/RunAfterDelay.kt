/*
 * Suspends for half a second, then runs the given action.
 */
package ch.evtario.mobile.android.activities

import kotlinx.coroutines.delay

internal suspend fun runAfterDelay(action: () -> Unit) {
    // Cancelling the coroutine during this delay means the action never runs.
    delay(500L)
    action()
}

/*
 * Runs reactivateSubscription in the given scope and waits for it with join, so the back stack
 * pops only after the request finishes.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun EvtarioPassSubscriptionFragment.onReactivateButtonClick(scope: CoroutineScope) {

    scope.launch {
        reactivateSubscription()
    }.join()
    parentFragmentManager.popBackStack()
}
